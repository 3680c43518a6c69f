/*
 * Keeps composable lambdas and their content functions as single instances in an object. Callers
 * reuse the same lambda objects instead of building new ones on each recomposition. The lambdas
 * cover a 40 dp list spacer, a top-bar icon and a preview that renders the scaffold with a fixed
 * loaded state. Each public lambda just calls a private composable defined beside it.
 */
package net.obsavan.android.ui.share.analyze.category

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import net.obsavan.android.usecase.share.GetShareGroupPaymentCategoryTotalsUseCase
import org.joda.time.DateTime
import org.joda.time.YearMonth
import app.res.AppResourceIds

object ShareGroupAnalyzeCategoryScreenSingletons {

    /**
     * Meant as a LazyColumn item whose only content is fixed vertical space.
     */
    @Suppress("unused")
    val itemLambda: @Composable (LazyItemScope.() -> Unit) = { itemContent() }

    @Composable
    private fun LazyItemScope.itemContent() {
        Spacer(
            modifier = Modifier.height(40.dp)
        )
    }

    @Suppress("unused")
    private val previewLambda: @Composable (() -> Unit) = { previewContent() }

    @Composable
    private fun previewContent() {
        // The January 2025 target month matches the period, which runs from midnight on the 1st to
        // midnight on the 31st.
        val month = YearMonth(2025, 1)
        val period = DateTime(2025, 1, 1, 0, 0) to DateTime(2025, 1, 31, 0, 0)

        // The map holds six months, August 2024 through January 2025, and only the last one has
        // entries. That month shows one visible category of 58420.0 plus a hidden bucket of
        // 15000.0, which exercises both CategoryTransition subtypes.
        ScreenScaffold(
            state = ShareGroupAnalyzeCategoryUiState.Loaded(
                targetMonth = month,
                targetPeriod = period,
                categories = mapOf(
                    YearMonth(2024, 8) to emptyList(),
                    YearMonth(2024, 9) to emptyList(),
                    YearMonth(2024, 10) to emptyList(),
                    YearMonth(2024, 11) to emptyList(),
                    YearMonth(2024, 12) to emptyList(),
                    YearMonth(2025, 1) to listOf(
                        GetShareGroupPaymentCategoryTotalsUseCase.CategoryTransition.VisibleCategory(
                            categoryId = 101,
                            categoryName = "食費",
                            categoryImage = "restaurant",
                            categoryColor = "#A5CC49",
                            amount = 58420.0
                        ),
                        GetShareGroupPaymentCategoryTotalsUseCase.CategoryTransition.HiddenCategory(
                            amount = 15000.0
                        )
                    )
                )
            )
        )
    }

    /**
     * Public, unlike the preview lambda, so other code can place this icon in a top bar.
     */
    val topBarLambda: @Composable (() -> Unit) = { topBarContent() }

    @Composable
    private fun topBarContent() {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Icon(
            painter = painterResource(id = AppResourceIds.topBarIcon),
            contentDescription = null,
            tint = ColorPalette.iconTint,
        )
    }
}
