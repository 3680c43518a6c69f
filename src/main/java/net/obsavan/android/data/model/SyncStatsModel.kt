/*
 * Counts of inserted, updated and deleted entries, with their total.
 */
package net.obsavan.android.data.model

data class SyncStatsModel(
        @JvmField var numInserts: Int = 0,
        @JvmField var numUpdates: Int = 0,
        @JvmField var numDeletes: Int = 0) {
    /**
     * Computed once at construction, so 2 inserts, 1 update and 0 deletes give 3, and later
     * changes to the counts leave it unchanged.
     */
    @JvmField
    val numEntries: Int = numInserts + numUpdates + numDeletes
}
