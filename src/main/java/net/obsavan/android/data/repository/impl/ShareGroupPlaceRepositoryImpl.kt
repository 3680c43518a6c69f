/*
 * Keeps the local copy of a share group's places in step with the server. The sync makes a
 * blocking HTTP call, turns the reply into local entities and then either wipes the group and
 * inserts every place, or matches existing rows by user and remote id so they are updated instead.
 * It returns a SyncStatsModel that counts deletes, inserts and updates.
 */
package net.obsavan.android.data.repository.impl

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.ShareGroupPlaceRepository
import net.obsavan.android.data.source.local.ShareGroupPlaceLocalDataSource
import net.obsavan.android.data.source.local.entity.ShareGroupPlaceLocalEntity
import net.obsavan.android.data.source.remote.ShareGroupRemoteDataSource
import net.obsavan.android.data.source.remote.entity.toLocalEntities
import retrofit2.HttpException

class ShareGroupPlaceRepositoryImpl(
	private val remoteDataSource: ShareGroupRemoteDataSource,
	private val localDataSource: ShareGroupPlaceLocalDataSource
) : ShareGroupPlaceRepository {
	override suspend fun deleteAllByGroupId(userId: Long, groupId: Long) {
		// Moves the delete onto the IO dispatcher so callers on other threads are not blocked.
		withContext(Dispatchers.IO) {
			localDataSource.deleteByGroupId(userId, groupId)
		}
	}

	override fun deleteAllLocalSync(userId: Long) {
		localDataSource.deleteAllLocalSync(userId)
	}

	@Throws(IOException::class)
	override fun syncRemoteToLocal(userId: Long,
								   groupId: Long,
								   modified: String,
								   replaceAll: Boolean): SyncStatsModel {
		// remote -> local
		val response = remoteDataSource.placeSync(groupId, modified).execute()
		if (!response.isSuccessful) {
			throw HttpException(response)
		}
		val remoteEntity = response.body() ?: throw IOException("response body is null")
		val remotePlaces = remoteEntity.shareGroupPlaces
		// Entities are keyed by the (userId, remoteId) pair, so a row matches only when both
		// values are equal.
		val entities = remotePlaces.toLocalEntities(userId).associateBy { PlaceUniqueKey(it.userId, it.remoteId) }.toMutableMap()
		val localUpdateList = mutableListOf<ShareGroupPlaceLocalEntity>()
		val stats = SyncStatsModel()
		// With replaceAll, no matching is done: the group's rows are deleted first and every
		// remote entity is then inserted.
		if (replaceAll) {
			val deleteCount = localDataSource.deleteByGroupId(userId, groupId)
			stats.numDeletes += deleteCount
		} else {
			for (remotePlace in remotePlaces) {
				val ids = remotePlace.places.map { place -> place.id }
				val list = mutableListOf<ShareGroupPlaceLocalEntity>()
				// Local rows are fetched for each remote place's user, with at most 900 ids per
				// query.
				ids.chunked(900).forEach { list.addAll(localDataSource.findAllByRemoteIds(userId, remotePlace.userId, it)) }
				for (local in list) {
					entities.remove(PlaceUniqueKey(local.userId, local.remoteId))?.let {
						// The copy takes the existing row id so the update overwrites that row
						// instead of adding a new one.
						localUpdateList += it.copy(id = local.id)
					}
				}
			}
		}
		if (entities.isNotEmpty()) {
			val insertIds = localDataSource.insert(entities.values.toList())
			// The insert count is the number of ids that the local source returns.
			stats.numInserts += insertIds.size
		}
		if (localUpdateList.isNotEmpty()) {
			val updateCount = localDataSource.update(localUpdateList)
			stats.numUpdates += updateCount
		}
		return stats
	}

	/**
	 * A data class gives value equality, which the map lookups and removals depend on.
	 */
	private data class PlaceUniqueKey(val userId: Long, val remoteId: Long)
}
