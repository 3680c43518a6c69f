/*
 * Declares access to stored modification records by name. It can seed a record, merge a map of
 * remote update dates into the records and report sync statistics, delete all local records or
 * those of one share group, and list records by name.
 */
package net.obsavan.android.data.repository

import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.model.UpdateModel


interface UpdateRepository {

    fun initModified(name: String)

    /**
     * This function is Sync, Use in background thread
     */
    fun updateModifiedSync(remoteUpdateDates: MutableMap<String, String>, isCleared: Boolean): SyncStatsModel

    fun deleteAllLocalSync(): Int

    suspend fun deleteModifiedByShareGroupId(shareGroupId: Long): Unit?

    fun findAllByNamesSync(names: List<String>): List<UpdateModel>
}
