/*
 * Pairs a point amount with its optional expiry string.
 */
package net.obsavan.android.data.model

data class PointAccountDetailModel(
    @JvmField val expired: String?,
    @JvmField val point: Long
)
