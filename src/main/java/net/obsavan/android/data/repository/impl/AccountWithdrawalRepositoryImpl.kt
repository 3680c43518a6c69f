/*
 * Serves withdrawal data from local stores, mapped to models. It covers automatic withdrawal
 * records, which come from a remote API, and manual withdrawal bills, which are read and written
 * only through the local manual source. Flow queries are wrapped in small Flow classes that
 * convert each emitted entity value into its model on collection. Saving an automatic withdrawal
 * only calls the remote source. The local copy changes through syncRemoteToLocal, which fetches
 * records, matches them to local rows by remote id, writes inserts and updates, and returns the
 * counts.
 */
package net.obsavan.android.data.repository.impl

import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.obsavan.android.data.model.AccountManualWithdrawalBillModel
import net.obsavan.android.data.model.AccountWithdrawalModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.AccountWithdrawalRepository
import net.obsavan.android.data.source.local.AccountManualWithdrawalLocalDataSource
import net.obsavan.android.data.source.local.AccountWithdrawalLocalDataSource
import net.obsavan.android.data.source.local.entity.AccountManualWithdrawalLocalEntity
import net.obsavan.android.data.source.local.entity.AccountWithdrawalAndBillAccounts
import net.obsavan.android.data.source.remote.AccountWithdrawalRemoteDataSource
import net.obsavan.android.data.source.remote.entity.toLocalEntities
import retrofit2.HttpException

/**
 * Holds no state of its own beyond the three sources, so each call depends only on its arguments
 * and what those sources return.
 */
internal class AccountWithdrawalRepositoryImpl(
    private val manualLocalDataSource: AccountManualWithdrawalLocalDataSource,
    private val localDataSource: AccountWithdrawalLocalDataSource,
    private val remoteDataSource: AccountWithdrawalRemoteDataSource
) : AccountWithdrawalRepository {

    override suspend fun clearAllManualWithdrawalsByAccountId(
        userId: Long,
        accountId: Long
    ) {
        manualLocalDataSource.deleteByAccountId(
            userId = userId,
            accountId = accountId
        )
    }

    override suspend fun deleteManualWithdrawal(
        userId: Long,
        withdrawalId: Long
    ) {
        manualLocalDataSource.deleteById(
            userId = userId,
            id = withdrawalId
        )
    }

    override fun existsAccountWithdrawals(userId: Long): Flow<Boolean> {
        return localDataSource.existsAccountWithdrawals(userId)
    }

    override suspend fun findAllActiveAccountWithdrawals(
        userId: Long
    ): List<AccountWithdrawalModel> {
        return localDataSource.findAllActiveAccountWithdrawals(userId)
            .map(AccountWithdrawalModel::fromLocalEntity)
    }

    override suspend fun findLinkedWithdrawalAccountId(
        userId: Long,
        cardAccountId: Long
    ): Long? {
        // Looks up the withdrawal record tied to the given card account and returns its withdrawal
        // account id, or null when no record is linked.
        return localDataSource.findByCardAccountId(
            userId = userId,
            cardAccountId = cardAccountId
        )?.accountId
    }

    override suspend fun findManualWithdrawalById(
        userId: Long,
        withdrawalId: Long
    ): AccountManualWithdrawalBillModel? {
        return manualLocalDataSource.findByWithdrawalId(
            userId = userId,
            withdrawalId = withdrawalId
        )?.let {
            AccountManualWithdrawalBillModel.fromLocalEntity(it)
        }
    }

    override fun findManualWithdrawalsByAccountId(
        userId: Long,
        accountId: Long
    ): Flow<List<AccountManualWithdrawalBillModel>> {
        val flow = manualLocalDataSource.findByAccountId(
            userId = userId,
            accountId = accountId
        )
        // Wrapping defers the mapping: nothing is queried or converted until a collector
        // subscribes, and each collection maps the source's emissions again.
        return ManualWithdrawalsFlow(flow)
    }

    override suspend fun findWithdrawalByAccountId(
        userId: Long,
        accountId: Long
    ): AccountWithdrawalModel? {
        return localDataSource.findByAccountId(
            userId = userId,
            accountId = accountId
        )?.let(AccountWithdrawalModel::fromLocalEntity)
    }

    override fun findWithdrawalByAccountIdFlow(
        userId: Long,
        accountId: Long
    ): Flow<AccountWithdrawalModel?> {
        val flow = localDataSource.findByAccountIdFlow(
            userId = userId,
            accountId = accountId
        )
        return AccountWithdrawalFlow(flow)
    }

    override suspend fun saveAccountWithdrawal(
        userId: Long,
        model: AccountWithdrawalModel
    ) {
        // a remote id of -1 means the withdrawal is not yet registered remotely
        if (model.remoteId == -1L) {
            // Bill account ids are sent as one comma-joined string, e.g. [3, 7] becomes "3,7";
            // this call writes nothing locally.
            remoteDataSource.create(
                withdrawalAccountId = model.accountId,
                billAccountIds = model.billAccountIds.joinToString(",")
            )
            return
        }
        remoteDataSource.update(
            withdrawalId = model.remoteId,
            billAccountIds = model.billAccountIds.joinToString(",")
        )
    }

    override suspend fun saveManualWithdrawal(
        userId: Long,
        model: AccountManualWithdrawalBillModel
    ) {
        val localEntity = model.toLocalEntity(userId)

        // A null id marks a bill not yet stored, so it is inserted; a non-null id updates the
        // existing row with that id.
        if (localEntity.id == null) {
            manualLocalDataSource.insert(localEntity)
        } else {
            manualLocalDataSource.update(localEntity)
        }
    }

    /**
     * Not a suspend function: execute() runs the request synchronously and blocks the calling
     * thread until the response arrives.
     */
    @Throws(IOException::class)
    override fun syncRemoteToLocal(
        userId: Long,
        since: String?,
        clearAll: Boolean
    ): SyncStatsModel {
        val response = remoteDataSource.synced(since).execute()

        if (!response.isSuccessful) {
            // Any non-successful HTTP status aborts the sync before local data is touched, and the
            // HttpException carries the response.
            throw HttpException(response)
        }

        val body = response.body() ?: throw IOException("response body is null")

        val withdrawalAccounts = body.accountWithdrawals ?: throw IOException("response body is null")

        // Keyed by remote id, so if the response repeats a remote id, associateBy keeps the last
        // one. Whatever is left in this map after matching is treated as new rows to insert.
        val savedData = withdrawalAccounts
            .toLocalEntities(userId)
            .associateBy { it.withdrawal.remoteId }
            .toMutableMap()

        val updatedData = mutableListOf<AccountWithdrawalAndBillAccounts>()

        val stats = SyncStatsModel()

        // With clearAll, every local row for the user is deleted and savedData is left whole, so
        // every fetched record is inserted fresh. Without it, local rows whose remote id is absent
        // from the response are left unchanged.
        if (clearAll) {
            // すべて削除し、再登録
            val numDeletes = localDataSource.deleteAllByUserId(
                userId = userId
            )
            stats.numDeletes += numDeletes
        } else {
            // リモートのデータが存在するか判定
            localDataSource.findAllByRemoteIds(
                userId = userId,
                remoteIds = withdrawalAccounts.map { it.id }
            ).forEach foreach1@{ localEntity ->
                val item = savedData.remove(localEntity.remoteId)
                    ?: return@foreach1

                // Matched records leave savedData and take the existing local id, so they update
                // that row instead of creating a duplicate. For example, if remote ids 10 and 11
                // are fetched and only 10 exists locally with id 5, then 10 is updated as id 5 and
                // 11 is inserted.
                updatedData += item.copy(
                    withdrawal = item.withdrawal.copy(
                        id = localEntity.id
                    )
                )
            }
        }

        // 新たに登録が必要なデータ
        if (savedData.isNotEmpty()) {
            stats.numInserts += localDataSource.saveNewEntities(
                savedData.values.toList()
            )
        }

        // 更新が必要なデータ
        if (updatedData.isNotEmpty()) {
            // The three counts returned by the update are each added to the stats, alongside the
            // insert count from new entities.
            val (inserts, updates, deletes) = localDataSource.saveUpdateEntities(updatedData)
            stats.numInserts += inserts
            stats.numUpdates += updates
            stats.numDeletes += deletes
        }

        return stats
    }

    /**
     * A cold Flow: each collect subscribes to the source anew and emits the source's lists
     * converted to bill models, one emission per source emission.
     */
    class ManualWithdrawalsFlow(
        private val source: Flow<List<AccountManualWithdrawalLocalEntity>>
    ) : Flow<List<AccountManualWithdrawalBillModel>> {

        override suspend fun collect(
            collector: FlowCollector<List<AccountManualWithdrawalBillModel>>
        ) {
            val manualCollector = ManualWithdrawalsMappingCollector(collector)
            source.collect(manualCollector)
        }

        class ManualWithdrawalsMappingCollector(
            private val collector: FlowCollector<List<AccountManualWithdrawalBillModel>>
        ) : FlowCollector<List<AccountManualWithdrawalLocalEntity>> {

            /**
             * Converts element by element and keeps the order, so an empty source list is emitted
             * as an empty model list.
             */
            override suspend fun emit(value: List<AccountManualWithdrawalLocalEntity>) {
                collector.emit(value.map(AccountManualWithdrawalBillModel::fromLocalEntity))
            }
        }
    }

    /**
     * Mirrors ManualWithdrawalsFlow for a single nullable withdrawal record with its bill
     * accounts.
     */
    class AccountWithdrawalFlow(
        private val source: Flow<AccountWithdrawalAndBillAccounts?>
    ) : Flow<AccountWithdrawalModel?> {

        override suspend fun collect(collector: FlowCollector<AccountWithdrawalModel?>) {
            source.collect(AccountWithdrawalMappingCollector(collector))
        }

        class AccountWithdrawalMappingCollector(
            private val collector: FlowCollector<AccountWithdrawalModel?>
        ) : FlowCollector<AccountWithdrawalAndBillAccounts?> {

            override suspend fun emit(value: AccountWithdrawalAndBillAccounts?) {
                // Null passes through as null, so collectors see a missing record as null instead
                // of the emission being skipped.
                collector.emit(value?.let { AccountWithdrawalModel.fromLocalEntity(it) })
            }
        }
    }
}
