/*
 * Holds ready-made composable lambdas: two button contents and a select screen filled with a fixed
 * title and three sample websites, with every callback a no-op. None of them reads state, so each
 * renders the same output every time it is called.
 */
package app.onboarding

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.res.StringIds
import net.obsavan.android.data.model.WebsiteModel
import androidx.compose.material.Text

object AccountSelectComposables {

    val wideButtonContent: @Composable (RowScope.() -> Unit) =
        { Text("リトライ") }

    val textButtonContent: @Composable (RowScope.() -> Unit) =
        { Text(stringResource(StringIds.textButtonLabel)) }

    /**
     * The WebsiteModel arguments are positional; only id and name differ between entries, the rest
     * are blank or fixed values.
     */
    val selectScreenContent: @Composable () -> Unit = {
        OnboardingAccountSelectScreen(
            uiState = OnboardingAccountSelectUiState(
                title = "よく使う銀行を選んでください",
                websites = listOf(
                    WebsiteModel(1, "ゆうちょ銀行", "", 1, 1, "", "", "", "", null, ""),
                    WebsiteModel(2, "楽天銀行", "", 1, 1, "", "", "", "", null, ""),
                    WebsiteModel(3, "三井住友銀行", "", 1, 1, "", "", "", "", null, "")
                )
            ),
            onNavigateClick = {},
            onQueryChange = {},
            onQueryResetClick = {},
            onRetryClick = {},
            onWebsiteClick = {}
        )
    }
}
