/*
 * Holds shared composable content for the onboarding balance result screen: dialog and error
 * texts, button labels read from AppResourceIds, and a preview that draws the screen with fixed
 * sample data. Because they are object vals, callers reuse the same lambda instances instead of
 * building new ones.
 */
package onboarding.balance.result

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.budget.CategoryBudget
import app.res.AppResourceIds
import app.theme.ThemeAccessor

internal object OnboardingBalanceResultComposables {
    /**
     * Renders the dialogTitle string as plain text, the same content as titleLambda.
     */
    val errorIconLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(AppResourceIds.dialogTitle),
        )
    }

    val titleLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(AppResourceIds.dialogTitle),
        )
    }

    /**
     * The message is an inline literal rather than a string resource; errorLabelLambda shows the
     * same text.
     */
    val errorMessageLambda: @Composable () -> Unit = {
        Text(text = "通信エラーが発生しました。電波の良いところで再度お試しください。")
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons, so this can be passed
     * directly as a button's content.
     */
    val textButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(AppResourceIds.textButtonLabel),
        )
    }


    /**
     * Only this label applies the theme's button typography; the other texts use Text's default
     * style.
     */
    val fixedButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(AppResourceIds.fixedButtonLabel),
            style = ThemeAccessor.typography.button
        )
    }

    val textButtonIconLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(AppResourceIds.textButtonLabel),
        )
    }

    val errorLabelLambda: @Composable () -> Unit = {
        Text(
            text = "通信エラーが発生しました。電波の良いところで再度お試しください。",
        )
    }

    /**
     * The sample amounts keep deposit equal to income minus payment (350000 − 200000 = 150000).
     * The four no-op lambdas and the two named callbacks only fill BalanceResultScreen's
     * parameters.
     */
    val previewLambda: @Composable () -> Unit = {
        OnboardingBalanceResultScreen.BalanceResultScreen(
            OnboardingBalanceResultUiModel(
                income = 350000.0,
                payment = 200000.0,
                deposit = 150000.0,
                budgets = listOf(
                    CategoryBudget(
                        1,
                        "食費",
                        "restaurant",
                        "#FFA5CC49",
                        49400.0
                    ),
                    CategoryBudget(
                        2,
                        "日用雑貨",
                        "shopping",
                        "#FF57A6B8",
                        24400.0
                    ),
                    CategoryBudget(
                        3,
                        "交通",
                        "train",
                        "#FF8953E9",
                        49400.0
                    ),
                    CategoryBudget(
                        4,
                        "交際費",
                        "dialog",
                        "#FFEA6F76",
                        29700.0
                    ),
                )
            ),
            {},
            {},
            {},
            {},
            onAmountChange = {},
            onBudgetItemChange = { _, _ -> }
        )
    }
}
