/*
 * Holds one immutable account record with numeric ids, nullable display strings, integer flags and
 * text timestamps; as a data class it gets value equality, copy and toString.
 */
package net.obsavan.android.data.model

data class ShareGroupAccountModel(
    val id: Long,
    val userId: Long,
    val groupId: Long,
    val name: String?,
    val color: String?,
    val image: String?,
    val accountGroup: String?,
    val balanceFlag: Int,
    val calcFlag: Int,
    val sort: Int,
    val active: Int,
    val modified: String,
    val created: String,
    val currencyCode: String?,
    val websiteId: Long,
    val onlineAccountId: Long,
    val originalName: String?,
    val toAccountId: Long,
    val fromAccountId: Long,
    val premiumFlag: Int,
    val iconUrl: String?
)
