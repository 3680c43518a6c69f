/*
 * Holds fixed Composable lambdas for the budget display: a button label, and a preview that calls
 * Budgets with sample amounts, four category budgets and empty click handlers. In the sample, the
 * second and third amounts add up to the first: 305,100 + 54,900 = 350,000.
 */
package app.budget

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * 予算表示で使う Composable ラムダ
 */
object BudgetsSingletons {
    /**
     * The RowScope receiver lets this lambda fill a slot typed RowScope.() -> Unit, such as a
     * Material3 button's content.
     */
    val viewMoreButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "もっと見る")
    }

    // サンプルデータでの予算表示
    val budgetsPreviewContent: @Composable () -> Unit = {
        Budgets(
            350_000.0,
            305_100.0,
            54_900.0,
            listOf(
                CategoryBudget(1, "食費", "restaurant", "#FFA5CC49", 49_400.0),
                CategoryBudget(2, "日用雑貨", "shopping", "#FF57A6B8", 24400.0),
                CategoryBudget(3, "交通", "train", "#FF8953E9", 49400.0),
                CategoryBudget(4, "交際費", "dialog", "#FFEA6F76", 29700.0)
            ),
            onIncomeAmountTileClick = { amount ->
            },
            onCategoryAmountTileClick = { amount, _ ->
            }
        )
    }
}
