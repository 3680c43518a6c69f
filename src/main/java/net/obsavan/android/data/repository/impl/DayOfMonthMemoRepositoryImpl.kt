/*
 * Keeps one user's calendar day memos in a local store in step with a server, and every local
 * query is scoped by the current userId. Reads go straight to localDataSource. Memo and image
 * edits are posted to the server first, and the memo the server returns is then written locally,
 * updating the row for that date or inserting one. syncRemoteToLocal splits a batch of changed
 * server memos into updates of rows already known by remote id and inserts of the rest. Remote
 * calls use execute(), so they block the calling thread.
 */
package net.obsavan.android.data.repository.impl

import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.DayOfMonthMemoRepository
import net.obsavan.android.data.source.local.DayOfMonthMemoLocalDataSource
import net.obsavan.android.data.source.local.entity.DayOfMonthMemoLocalEntity
import net.obsavan.android.data.source.remote.DayOfMonthMemoRemoteDataSource
import net.obsavan.android.data.source.remote.PresignedImageService
import net.obsavan.android.data.source.remote.entity.DayOfMonthMemo
import net.obsavan.android.data.source.remote.entity.DayOfMonthMemoRemoteEntity
import app.settings.ImageCompressor

internal class DayOfMonthMemoRepositoryImpl(
    var userId: Long,
    private val localDataSource: DayOfMonthMemoLocalDataSource,
    private val remoteDataSource: DayOfMonthMemoRemoteDataSource,
    private val presignedImageService: PresignedImageService,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.Default
) : DayOfMonthMemoRepository {

    companion object {
        /**
         * Quality value handed to ImageCompressor.compress for every memo image upload.
         */
        private const val DAYMONTHMEMO_IMAGE_COMPRESS_QUALITY = 50
    }

    override fun exist(): Boolean {
        return localDataSource.exist(userId)
    }

    override fun findMemoByRemoteId(remoteId: Long): DayOfMonthMemo? {
        return localDataSource.fetchByRemoteId(userId, remoteId)?.let {
            DayOfMonthMemo.fromLocalEntity(it)
        }
    }

    /**
     * Keyed by each memo's date; if two memos share a date, associateBy keeps the later one in
     * list order.
     */
    override fun getDayOfMonthMemo(from: Long, to: Long): HashMap<String, DayOfMonthMemo> {
        return localDataSource.findDayOfMonthMemos(userId, from, to)
            .map { DayOfMonthMemo.fromLocalEntity(it) }
            .associateBy { it.date }.let { HashMap(it) }
    }

    override suspend fun getDayOfMonthMemoToEndCount(dayOfMonth: Long): Long? {
        // Moves the local count query onto defaultDispatcher, so the suspending caller's thread is
        // not used for it.
        return withContext(defaultDispatcher) {
            localDataSource.getDayOfMonthMemoToEndCount(userId, dayOfMonth)
        }
    }

    override fun localInsertDayOfMonthMemo(dayOfMonthMemoLocalEntity: DayOfMonthMemoLocalEntity) {
        localDataSource.insertItem(dayOfMonthMemoLocalEntity)
    }

    override fun localUpdateDayOfMonthMemo(dayOfMonthMemoLocalEntity: DayOfMonthMemoLocalEntity) {
        // The entity's fields are passed one by one; its local primary key id is not among them.
        with(dayOfMonthMemoLocalEntity) {
            localDataSource.updateDayOfMonthMemo(
                this.userId, this.date, this.remoteId,
                this.colorId, this.memo, this.modified,
                this.imageUrls
            )
        }
    }

    @Throws(IOException::class)
    override fun syncRemoteToLocal(modified: String, deleteAll: Boolean): SyncStatsModel {
        // A non-2xx status or a null body both end up as a plain IOException.
        val result = remoteDataSource.remoteSync(modified)
            .execute()
            .takeIf { it.isSuccessful }
            ?.body()
            ?: throw IOException()
        // Indexes the server memos by remote id; a response without the list is treated as a
        // failure.
        var calendarDaylyMemoNodesMap =
            result.calendarDaylyMemos?.associate { it.id to it }?.toMutableMap() ?: throw IOException()
        val updateDayOfMonthMemoList = mutableListOf<DayOfMonthMemoLocalEntity>()
        val syncStatsModel = SyncStatsModel()
        // With deleteAll, the user's rows are wiped and every server memo is later inserted, so
        // numUpdates stays unset.
        if (deleteAll) {
            syncStatsModel.numDeletes = localDataSource.deleteByUserId(userId)
        } else {
            localDataSource.findAllByRemoteIds(userId, calendarDaylyMemoNodesMap.keys.toMutableList()).forEach {
                // Removing the matched node leaves only unknown ids in the map for the insert
                // step; for example, server ids {1,2,3} with local rows for 1 and 3 give two
                // updates and one insert.
                val calendarDaylyMemoNode = calendarDaylyMemoNodesMap.remove(it.remoteId)!!
                val dayOfMonthMemoLocalEntity =
                    calendarDaylyMemoNode.toLocalEntity().apply { this.id = it.id }
                updateDayOfMonthMemoList.add(dayOfMonthMemoLocalEntity)
            }
            syncStatsModel.numUpdates = localDataSource.update(updateDayOfMonthMemoList)
        }
        val insertDayOfMonthMemoList = calendarDaylyMemoNodesMap.values.toMutableList().map {
            it.toLocalEntity()
        }
        syncStatsModel.numInserts =
            localDataSource.insertItems(insertDayOfMonthMemoList).size
        return syncStatsModel
    }

    @Throws(IOException::class)
    override fun updateDayOfMonthMemo(
        date: String,
        colorId: Int?,
        memo: String?,
        imageUrls: List<String>?
    ): DayOfMonthMemoRemoteEntity {
        val result = remoteDataSource.postCalendarDayMemo(
            date, colorId, memo,
            imageUrls?.filter { it.isNotEmpty() }?.joinToString(",")
        )
            .execute()
            .takeIf { it.isSuccessful }
            ?.body() ?: throw IOException()
        return result
    }

    override fun updateDayOfMonthMemoImage(
        date: String,
        imageUrls: List<String>?
    ): DayOfMonthMemo {
        val result = updateDayOfMonthMemo(date, imageUrls = imageUrls)
        val dayOfMonthMemoLocalEntity = result.calendarDaylyMemo.toLocalEntity()
        // Upserts by user and date, so a date has one local row after the call.
        if (localDataSource.exists(userId, dayOfMonthMemoLocalEntity.date)) {
            localUpdateDayOfMonthMemo(dayOfMonthMemoLocalEntity)
        } else {
            localInsertDayOfMonthMemo(dayOfMonthMemoLocalEntity)
        }
        return result.calendarDaylyMemo
    }

    @Throws(IOException::class)
    override fun uploadImage(date: String, imageFile: File): DayOfMonthMemo {
        // 署名付き URL 取得
        val result = remoteDataSource.presignedUrl().execute().body()
        // Only the first URL pair is used; a failed call gives a null body, which becomes an
        // IOException.
        val imageUrlAndPresignedUrl = result?.urls?.first() ?: throw IOException("署名付き URL の発行に失敗しました")

        // 圧縮した画像の生成
        val compressImageFile = File(
            imageFile.parentFile,
            imageFile.nameWithoutExtension +
                "_comp1." + imageFile.extension
        )
        ImageCompressor.compress(imageFile, compressImageFile, DAYMONTHMEMO_IMAGE_COMPRESS_QUALITY)
        // アップロード
        try {
            val response = presignedImageService.upload(
                imageUrlAndPresignedUrl.presignedUrl, compressImageFile
            )
            if (!response.isSuccessful) throw IOException("画像アップロードに失敗しました")
        } finally {
            // Runs whether or not the upload throws, so the compressed copy never outlives this
            // call.
            compressImageFile.delete()
        }
        // Reached only after a successful upload, so a failed upload leaves the original file in
        // place.
        imageFile.delete()
        // Records the public imageUrl, not the presigned upload URL, as a one-element list.
        return updateDayOfMonthMemoImage(
            date, listOf(imageUrlAndPresignedUrl.imageUrl)
        )
    }
}
