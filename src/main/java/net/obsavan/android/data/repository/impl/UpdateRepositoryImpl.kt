/*
 * Stores per-user modified values keyed by name in a local store. updateModifiedSync either
 * replaces all of the user's rows with the given name-to-value map or updates rows whose names
 * already exist and inserts the rest, and it returns the counts. The other methods reset one
 * name's value, delete share-group entries, or clear all of the user's rows.
 */
package net.obsavan.android.data.repository.impl

import accountdb.UpdateLocalDataSource
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.model.UpdateModel
import net.obsavan.android.data.repository.UpdateRepository
import net.obsavan.android.data.source.local.entity.UpdateLocalEntity

class UpdateRepositoryImpl(
    var userId: Int, private val localDataSource: UpdateLocalDataSource
) : UpdateRepository {

    override fun findAllByNamesSync(names: List<String>): List<UpdateModel> {
        return localDataSource.findAllByNames(userId, names).map(UpdateModel.Companion::fromEntity)
    }

    override fun updateModifiedSync(
        remoteUpdateDates: MutableMap<String, String>, isReset: Boolean
    ): SyncStatsModel {
        val model = SyncStatsModel()
        // This copy lets matched names be removed without touching the caller's map, and what
        // remains afterwards is the insert set.
        val updateLocalEntities: MutableMap<String, String?> = remoteUpdateDates.toMutableMap()

        if (isReset) {
            // save all
            model.numDeletes = localDataSource.deleteByUserId(userId)
            val insertModels = remoteUpdateDates.map { x ->
                UpdateLocalEntity(null, userId, x.key, null, x.value)
            }
            model.numInserts = localDataSource.insert(insertModels).size
        } else {
            // save if updated
            val targetModels: List<UpdateLocalEntity> =
                localDataSource.findAllByNames(userId, remoteUpdateDates.keys.toList())
                    .onEach { updateLocalEntity: UpdateLocalEntity ->
                        updateLocalEntity.modified = updateLocalEntities.remove(updateLocalEntity.name)
                    }
            model.numUpdates = localDataSource.update(targetModels)
            // With nothing left to insert, numInserts keeps its default.
            if (updateLocalEntities.isNotEmpty()) {
                val insertModels = updateLocalEntities.map { x ->
                    UpdateLocalEntity(null, userId, x.key, null, x.value)
                }
                val row = localDataSource.insert(insertModels)
                model.numInserts = row.size
            }
        }

        return model
    }

    override fun initModified(name: String) {
        // Keeps the row but sets its value to the start of 1970.
        localDataSource.updateModified("1970-01-01 00:00:00", userId, name)
    }

    override suspend fun deleteModifiedByShareGroupId(shareGroupId: Long) {
        // Expects names like "share_group:42", which matches shareGroupId 42. A matching name
        // without a colon throws IndexOutOfBoundsException, and a non-numeric part throws
        // NumberFormatException.
        val deleteIds = localDataSource.findAllByUserId(userId).filter { entity ->
            entity.name?.contains("share_group") == true &&
                    entity.name?.split(":")?.get(1)?.toLong() == shareGroupId
        }.mapNotNull { it.id }
        localDataSource.deleteByIds(deleteIds)
    }

    override fun deleteAllLocalSync(): Int {
        // Returns the count that the store reports for deleted rows.
        return localDataSource.deleteByUserId(userId)
    }
}
