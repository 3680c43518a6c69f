/*
 * Computes a share group's allowed total balance as a flow by combining the accounts' total
 * balance with the summed values of the allowed securities accounts. The list of security account
 * ids is wrapped in AllowedBalanceFlow, whose collector runs one repository query for each list it
 * receives and emits the sum as a Double, or null when nothing comes back. Failures on the
 * securities side are logged and turned into null, so the account total can still be emitted
 * alone.
 */
package sharegroup

import app.firebase.AppContextHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import net.obsavan.android.data.repository.ShareGroupAccountRepository
import net.obsavan.android.data.repository.ShareGroupSecurityRepository
import org.joda.time.DateTime
import logging.Logger

/**
 * 共有グループで許可された共有保有の残高を取得する
 */
class AllowedBalanceUseCase(
    private val shareGroupAccountRepository: ShareGroupAccountRepository,
    private val shareGroupSecurityRepository: ShareGroupSecurityRepository
) {

    /**
     * Combine emits nothing until both flows have produced at least one value, and after that it
     * recomputes the total whenever either flow emits again.
     */
    fun observeTotalBalance(groupId: Long, currentDate: DateTime): Flow<Double?> {
        val accountBalanceFlow = shareGroupAccountRepository.getAllowedGroupAccountTotalBalance(groupId, currentDate)
        // A failure in the id flow or in the per-list query is logged and replaced by one null.
        // The securities flow then ends, and combine keeps using that null as its latest value.
        val securityAccountIdsFlow = AllowedBalanceFlow(
            flow = shareGroupAccountRepository.findAllAllowedGroupSecurityAccountIds(groupId),
            useCase = this,
            groupId = groupId,
            date = currentDate
        ).catch { t ->
            Logger.get(AppContextHolder.context).e(t)
            emit(null)
        }

        return accountBalanceFlow.combine(
            flow = securityAccountIdsFlow
        ) { account, security ->
            when {
                // Null means there is no total. For example, account 1000.0 and security 250.0
                // give 1250.0, account 1000.0 with security null gives 1000.0, and account null
                // with security 250.0 gives 250.0.
                account != null && security != null -> account + security
                account != null && security == null -> account
                account == null && security == null -> null
                else -> security
            }
        }
    }

    private class AllowedBalanceFlow(
        private val flow: Flow<List<Long>>,
        private val useCase: AllowedBalanceUseCase,
        private val groupId: Long,
        private val date: DateTime
    ) : Flow<Double?> {

        /**
         * Each collection starts a new collection of the id flow through a fresh BalanceCollector,
         * so the repository is queried again for every collector.
         */
        override suspend fun collect(collector: FlowCollector<Double?>) {
            return flow.collect(
                collector = BalanceCollector(
                    collector = collector,
                    useCase = useCase,
                    groupId = groupId,
                    date = date
                )
            )
        }

        private class BalanceCollector(
            private val collector: FlowCollector<Double?>,
            private val useCase: AllowedBalanceUseCase,
            private val groupId: Long,
            private val date: DateTime
        ) : FlowCollector<List<Long>> {

            /**
             * Runs once for each list of allowed security account ids, and waits for the query
             * before emitting downstream.
             */
            override suspend fun emit(value: List<Long>) {
                // The same date is passed as both the start and the end of the period
                val securities = useCase.shareGroupSecurityRepository.getTotalSecuritiesValues(
                    groupId,
                    value,
                    date,
                    date
                )
                // The totalValuesByIds items of all results are flattened into one list. An empty
                // list becomes null instead of 0.0, and otherwise the values are summed and
                // converted to Double.
                val result = securities.flatMap {
                    it.totalValuesByIds
                }
                    .takeIf { it.isNotEmpty() }
                    ?.sumOf {
                        it.value
                    }
                    ?.toDouble()
                collector.emit(result)
            }
        }
    }
}
