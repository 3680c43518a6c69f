/*
 * Keeps a user's money tags in step between a remote API and local storage, and exposes the local
 * copy as a stream of models. The sync fetches on the caller's thread, optionally wipes the user's
 * local rows, then upserts the converted tags and reports the counts. Add and delete call the
 * remote side first and apply the returned tag locally. Get maps each list from the local query
 * into models as it arrives.
 */
package net.obsavan.android.data.repository.impl

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.MoneyTagModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.MoneyTagRepository
import net.obsavan.android.data.source.local.MoneyTagLocalDataSource
import net.obsavan.android.data.source.local.entity.MoneyTagLocalEntity
import net.obsavan.android.data.source.remote.MoneyTagRemoteDataSource
import net.obsavan.android.data.source.remote.entity.MoneyTag
import net.obsavan.android.data.source.remote.entity.MoneyTagRemoteEntity

/**
 * 支出先インターフェース実装
 */
class MoneyTagRepositoryImpl(
    private val localDataSource: MoneyTagLocalDataSource,
    private val remoteDataSource: MoneyTagRemoteDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : MoneyTagRepository {
    /**
     * 支出先をAPIから取得してローカルに保存
     */
    override fun syncRemoteToLocal(userId: Long, token: String?, deleteAll: Boolean): SyncStatsModel {
        // APIから支出先を取得
        val response = remoteDataSource.fetch(token).execute()
        // An unsuccessful status or a null body aborts the sync before anything local is touched,
        // so a failed fetch never deletes the user's rows.
        if (!response.isSuccessful) {
            throw SyncException()
        }

        val body: MoneyTagRemoteEntity? = response.body()
        if (body == null) {
            throw SyncException()
        }

        // 支出先をAPIから取得したエンティティをローカルエンティティに変換
        val entities = body.moneyTags.map { response: MoneyTag ->
            response.toLocalEntity(userId)
        }

        // 支出先を保存
        var deleted = 0
        // When deleteAll is false numDeletes stays 0; when true the user's rows are removed before
        // the upsert, so the delete count reflects only this wipe.
        if (deleteAll) {
            // 全件削除
            deleted = localDataSource.deleteAllByUserId(userId)
        }

        // ローカルに支出先を保存・更新
        val upsert = localDataSource.upsertWithCounts(userId = userId, list = entities)

        // Inserts and updates come from the first and second components of the upsert result, for
        // example (3, 2) reports 3 inserts and 2 updates.
        return SyncStatsModel().apply {
            numInserts = upsert.first
            numUpdates = upsert.second
            numDeletes = deleted
        }
    }

    /**
     * 支出先追加
     */
    override suspend fun add(userId: Long, token: String) {
        // APIから支出先を追加
        val response = remoteDataSource.create(name = token)

        // 支出先をAPIから取得したエンティティをローカルエンティティに変換
        val responseEntity = response.moneyTag
        val localEntity = responseEntity.toLocalEntity(userId)

        // ローカルに支出先を保存・更新
        withContext(defaultDispatcher) {
            // Only the upsert is moved to defaultDispatcher, after the remote create has run on
            // the caller's context; its counts are discarded.
            localDataSource.upsertWithCounts(userId = userId, list = listOf(localEntity))
        }
    }

    /**
     * 支出先削除
     */
    override suspend fun delete(userId: Long, remoteId: Long) {
        // APIから支出先を削除
        val response = remoteDataSource.delete(id = remoteId)

        // ローカルから支出先を削除
        val id = response.moneyTag.id
        // The local row is removed by the id echoed in the delete response rather than the
        // remoteId argument, on the caller's coroutine context.
        localDataSource.deleteByRemoteId(
            userId = userId, remoteId = id
        )
    }

    /**
     * 支出先取得
     */
    override fun get(userId: Long): Flow<List<MoneyTagModel>> =
        MoneyTagModelFlow(localDataSource.findAllByUserId(userId))

    /**
     * 支出先取得結果のFlow
     */
    internal class MoneyTagModelFlow(
        private val flow: Flow<List<MoneyTagLocalEntity>>
    ) : Flow<List<MoneyTagModel>> {
        // Each collect wraps the given collector anew, so every collection runs its own pass over
        // the upstream local flow.
        override suspend fun collect(collector: FlowCollector<List<MoneyTagModel>>) {
            // LocalEntityをModelに変換するEmitter
            val emitter = MoneyTagModelCollector(collector)
            flow.collect(emitter)
        }

        /**
         * DataBase Entity(LocalEntity)からModelに変換するEmitter
         */
        internal class MoneyTagModelCollector(
            private val collector: FlowCollector<List<MoneyTagModel>>
        ) : FlowCollector<List<MoneyTagLocalEntity>> {
            override suspend fun emit(value: List<MoneyTagLocalEntity>) {
                // Each emitted list is converted element by element in order, so an empty list is
                // forwarded as an empty list.
                collector.emit(value.map { MoneyTagModel.fromLocalEntity(it) })
            }
        }
    }

    /**
     * 支出先同期例外
     */
    class SyncException : Exception()
}
