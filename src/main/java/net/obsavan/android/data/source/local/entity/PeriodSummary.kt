package net.obsavan.android.data.source.local.entity

import androidx.room.ColumnInfo

/**
 * Smallest and summed amount of the records a period query matched (null when none matched); a
 * query result, not a table.
 */
data class PeriodSummary(
    @ColumnInfo(name = "min")
    val min: Long?,
    @ColumnInfo(name = "total")
    val total: Long?,
)
