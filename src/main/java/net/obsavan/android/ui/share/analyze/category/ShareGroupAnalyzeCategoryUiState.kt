/*
 * Models the category screen as either still loading or loaded with a target month, its period and
 * per-month category totals.
 */
package net.obsavan.android.ui.share.analyze.category

import net.obsavan.android.usecase.share.GetShareGroupPaymentCategoryTotalsUseCase
import org.joda.time.DateTime
import org.joda.time.YearMonth

sealed interface ShareGroupAnalyzeCategoryUiState {

    data object Loading : ShareGroupAnalyzeCategoryUiState

    /**
     * categories maps each month to its category entries, and a month may map to an empty list.
     */
    data class Loaded(
        val targetMonth: YearMonth,
        val targetPeriod: Pair<DateTime, DateTime>,
        val categories: Map<YearMonth, List<GetShareGroupPaymentCategoryTotalsUseCase.CategoryTransition>>
    ) : ShareGroupAnalyzeCategoryUiState
}
