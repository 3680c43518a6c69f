/*
 * Holds composable lambdas as fixed values on one object, so callers can reuse the same content
 * instances instead of building new lambdas each time. One button label is a fixed literal; the
 * other comes from a string resource and uses the sub-button text colour.
 */
package ui.benefit.questionnaire

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.R
import app.theme.ColorPalette

object BenefitInterviewDialogSingletons {
    private val dialogContent: @Composable () -> Unit = {
        BenefitInterviewDialog({}, {})
    }

    val textStdButtonContent: @Composable RowScope.() -> Unit = {
        Text("申し込みフォームはこちら")
    }

    val textWideButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.benefit_interview_wide_button),
            color = ColorPalette.subButtonText
        )
    }
}
