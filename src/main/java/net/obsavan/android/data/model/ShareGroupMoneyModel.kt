package net.obsavan.android.data.model

/**
 * グループ家計簿サービスの取引データ
 */
data class ShareGroupMoneyModel(
    val id: Long,
    val userId: Long,
    val groupId: Long,
    val date: String,
    val mode: String,
    val categoryId: Long,
    val genreId: Long,
    val toAccountId: Long,
    val fromAccountId: Long,
    val placeUid: String?,
    val receiptId: Long,
    val repeatId: Long,
    val amount: Long,
    val comment: String?,
    val active: Int,
    val hash: String?,
    val modified: String?,
    val created: String?,
    val currencyCode: String?,
    val originalAmount: Long,
    val name: String?,
    val calcFlag: Int,
    val assetFlag: Int,
    val hh: Int,
    val place: String?
)
