/*
 * Models what the monthly history screen can show: Loading before any data exists, or one of three
 * Loaded variants that match the ALL, CATEGORY and HIDDEN display types. Every Loaded variant
 * carries the month, its start and end instants, the share group and its histories. Only Category
 * adds a category name, a total and per-month payments. Because the interfaces are sealed, a when
 * expression over these states must cover every case.
 */
package net.obsavan.android.ui.share.analyze.history

import net.obsavan.android.data.model.ShareGroupHistoryModel
import net.obsavan.android.data.model.ShareGroupModel
import org.joda.time.DateTime
import org.joda.time.YearMonth

sealed interface ShareGroupMonthlyHistoryUiState {
    data object Loading : ShareGroupMonthlyHistoryUiState


    /**
     * These shared fields let code read any loaded variant without first checking which one it is.
     */
    sealed interface Loaded : ShareGroupMonthlyHistoryUiState{
        val targetMonth: YearMonth
        val targetPeriod: Pair<DateTime, DateTime>
        val shareGroup: ShareGroupModel
        val histories: List<ShareGroupHistoryModel>
    }

    /**
     * monthlyPayments is keyed by month, for example YearMonth(2024, 8) to 30000.0. Because it is
     * a Map, it holds only one value per month.
     */
    data class Category(
        override val targetMonth: YearMonth,
        override val targetPeriod: Pair<DateTime, DateTime>,
        override val shareGroup: ShareGroupModel,
        override val histories: List<ShareGroupHistoryModel>,
        val categoryName: String,
        val totalPayment: Double,
        val monthlyPayments: Map<YearMonth, Double>,
    ) : Loaded

    data class All(
        override val targetMonth: YearMonth,
        override val targetPeriod: Pair<DateTime, DateTime>,
        override val shareGroup: ShareGroupModel,
        override val histories: List<ShareGroupHistoryModel>,
    ) : Loaded

    data class Hidden(
        override val targetMonth: YearMonth,
        override val targetPeriod: Pair<DateTime, DateTime>,
        override val shareGroup: ShareGroupModel,
        override val histories: List<ShareGroupHistoryModel>,
    ) : Loaded
}
