/*
 * Gson target: the JSON array contacts fills a list of ReplyList items, next to a requested
 * number.
 */
package net.obsavan.android.data.source.remote.entity

data class ReplyListRemoteEntity(
    val contacts: List<ReplyList>,
    val requested: Long
) {
    data class ReplyList(
        val id: Long,
        val responded: String,
        val active: Int
    )
}
