package home.component

import androidx.compose.ui.graphics.Color

/**
 * Display-ready row for the payment schedule; the date and money arrive as already formatted
 * strings.
 */
data class HomePaymentScheduleItemModel(
    // 履歴のID
    val historyId: Long,
    // 日付
    val date: String,
    // 日付の色
    val dateColor: Color,
    // ジャンル
    val genre: String,
    // 口座
    val account: String?,
    // 画像URL
    val imageUrl: String?,
    // 画像の色
    val imageColor: Color?,
    // 金額
    val money: String
)
