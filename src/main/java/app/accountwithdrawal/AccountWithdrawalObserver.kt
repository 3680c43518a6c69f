/*
 * Builds a live list of the accounts that one account withdraws bills for, each paired with its
 * pending bill and sorted by payment date. Accounts and bills are looked up again on each
 * withdrawal emission, and ListForwardingCollector passes each list downstream.
 */
package app.accountwithdrawal

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import net.obsavan.android.data.model.AccountWithdrawalBillModel
import net.obsavan.android.data.repository.AccountBillRepository
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.AccountWithdrawalRepository
import net.obsavan.android.data.repository.SettingRepository
import org.joda.time.DateTime
import app.preferences.DateUtils

/**
 * Observes upcoming account withdrawal bills flow.
 */
class AccountWithdrawalObserver(
    private val settingRepository: SettingRepository,
    private val accountRepository: AccountRepository,
    private val accountBillRepository: AccountBillRepository,
    private val accountWithdrawalRepository: AccountWithdrawalRepository) {
    /**
     * Each collection reads the user id again and runs until the repository flow completes.
     */
    fun observeWithdrawalBills(accountId: Long): Flow<List<AccountWithdrawalBillModel>> = flow {
        val userId = settingRepository.getCurrentUserIdAsync().toLong()
        // Each withdrawal emission rebuilds the whole list, so the start-of-today cutoff is taken
        // fresh every time.
        accountWithdrawalRepository
            .findWithdrawalByAccountIdFlow(userId, accountId)
            .map { withdrawal ->
                val now = DateTime.now().withTimeAtStartOfDay()
                // A missing withdrawal, or one with no bill accounts, still emits an empty list.
                if (withdrawal == null || withdrawal.billAccountIds.isEmpty()) {
                    emptyList()
                } else {
                    // Ids with no stored account, or whose account is inactive or not online, are
                    // dropped.
                    val accounts = withdrawal.billAccountIds
                        .mapNotNull { id -> accountRepository.findByRemoteId(id) }
                        .filter { model -> model.active > 0 && model.isOnlineAccount }

                    // Only bills whose payment date lies after the start of today
                    val pendingBills = withdrawal.billAccountIds
                        .mapNotNull { id -> accountBillRepository.findBillByAccountId(userId, id) }
                        .filter { bill -> DateUtils.toDateTime(bill.paymentDate, false) > now }

                    // Accounts with a dated bill sort first, earliest date first, and accounts
                    // with no pending bill go last: A due the 10th, B with no bill and C due the
                    // 5th give C, A, B.
                    accounts
                        .map { model ->
                            AccountWithdrawalBillModel(
                                model,
                                pendingBills.firstOrNull { bill -> bill.accountId == model.remoteId })
                        }
                        .sortedWith(compareBy<AccountWithdrawalBillModel>(UnpaidBillFilter, PaymentDateSelector))
                }
            }
            .collect(ListForwardingCollector(this))
    }
}
