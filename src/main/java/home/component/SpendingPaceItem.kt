package home.component

import net.obsavan.android.ui.home.component.SpendingPaceType
import org.joda.time.DateTime

// 支出ペース項目データ
data class SpendingPaceItem(
    val spendingPaceType: SpendingPaceType, // ペースタイプ
    val comparisonFromStart: DateTime, // 比較対象期間開始日
    val comparisonFromEnd: DateTime?, // 比較対象期間終了日
    val comparisonToStart: DateTime, // 比較期間開始日
    val comparisonToEnd: DateTime?, // 比較期間終了日
    val targetMoney: Double?, // 対象期間の金額
    val beforeMoney: Double?, // 前回までの累計金額
    val totalMoney: Double // 累計金額
)
