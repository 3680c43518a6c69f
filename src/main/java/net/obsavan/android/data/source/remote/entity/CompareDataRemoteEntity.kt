/*
 * Holds a remote comparison response as nested data classes. Every field is optional: nullable
 * scalars default to null and lists default to empty.
 */
package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.remote.entity.User

/**
 * 比較データ
 */
data class CompareDataRemoteEntity(
    val user: User? = null,
    val readable: Boolean? = null,
    val prefectures: Prefectures? = null,
    val compare: Compare? = null,
    val day: Day? = null,
    val distribution: Distribution? = null,
    val requested: Int? = null
) {
    data class Prefectures(
        val imageUrl: String? = null
    )

    data class Compare(
        val all: Int? = null,
        val user: Int? = null,
        val me: Int? = null
    )

    /**
     * Two parallel integer series, one for all and one for me. Nothing here makes their lengths
     * match.
     */
    data class Day(
        val all: List<Int> = ArrayList(),
        val me: List<Int> = ArrayList()
    )

    data class Distribution(
        val all: List<Int> = ArrayList(),
        val max: Int? = null,
    )
}
