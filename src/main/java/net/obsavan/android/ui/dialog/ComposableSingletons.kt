/*
 * Keeps the composable lambdas that FeedbackDialog uses as button labels as fields of one object,
 * so each call site passes the same lambda instance instead of building a new one on every
 * recomposition. The button label functions each render a Text from a string resource, using the
 * palette colors and typography from the theme. The dialog content functions each call
 * FeedbackDialog with a fixed icon type and a title and description formatted from string
 * resources. They also pass a showWatchAnalysis flag that chooses between its two-button and
 * one-button layouts.
 */
package net.obsavan.android.ui.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import net.obsavan.android.ui.dialog.FeedbackDialogFragment.FeedbackDialogIconType
import androidx.compose.ui.res.stringResource
import res.Strings
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import androidx.compose.material3.Text

public object ComposableSingletons {
    /**
     * Label of the first button in FeedbackDialog's two-button layout. Its RowScope receiver
     * matches the content slot of the TextStdButton it is passed to.
     */
    internal val stdButtonLambda: @Composable RowScope.() -> Unit = {
        stdButtonContent()
    }

    /**
     * Label of the cancel button in the two-button layout, passed to TextWideButton.
     */
    internal val wideButtonLambda: @Composable RowScope.() -> Unit = {
        wideButtonContent()
    }

    /**
     * Label of the only button in the one-button layout, where cancel is shown as a TextStdButton
     * instead of a wide button.
     */
    internal val secondStdButtonLambda: @Composable RowScope.() -> Unit = {
        secondStdButtonContent()
    }

    /**
     * Wraps the JOY dialog with showWatchAnalysis set to false, so only the single cancel button
     * appears.
     */
    private val joyDialogLambda: @Composable () -> Unit = {
        joyDialogContent()
    }

    /**
     * Wraps the NEWS dialog, whose description resource is filled with five integer arguments in
     * order and which shows both buttons.
     */
    private val newsDialogLambda: @Composable () -> Unit = {
        newsDialogContent()
    }

    /**
     * Wraps the JOY dialog variant with both buttons. Its title is formatted with a count
     * argument.
     */
    private val joyDialogWithOptionsLambda: @Composable () -> Unit = {
        joyDialogWithOptionsContent()
    }

    /**
     * Wraps the NEWS dialog variant whose description takes an integer and a string argument.
     */
    private val newsAccountDialogLambda: @Composable () -> Unit = {
        newsAccountDialogContent()
    }

    // Buttons

    /**
    * 標準ボタンの内容を表示します。
    */
    @Composable
    internal fun RowScope.stdButtonContent() {
        // Uses the surface color and button typography, the same styling as
        // secondStdButtonContent.
        Text(
            text = stringResource(Strings.dialog_feedback_watch_analysis),
            color = ColorPalette.getSurfaceColor(),
            style = ThemeAccessor.typography.buttonStyle
        )
    }

    /**
    * 幅広ボタンの内容を表示します。
    */
    @Composable
    internal fun RowScope.wideButtonContent() {
        // No style is passed, so Text falls back to the ambient LocalTextStyle. It uses the
        // onSurface color rather than the surface color of the standard-button labels.
        Text(
            text = stringResource(Strings.action_later),
            color = ColorPalette.getOnSurfaceColor()
        )
    }

    /**
    * ボタン一つの場合の標準ボタンの内容を表示します。
    */
    @Composable
    internal fun RowScope.secondStdButtonContent() {
        // Shows the same later label as wideButtonContent but with stdButtonContent's color and
        // style, since it labels a TextStdButton in the one-button layout.
        Text(
            text = stringResource(Strings.action_later),
            color = ColorPalette.getSurfaceColor(),
            style = ThemeAccessor.typography.buttonStyle
        )
    }

    // Dialogs

    /**
    * ボタン一つのダイアログを表示します。
    */
    @Composable
    private fun joyDialogContent(): Unit = FeedbackDialog(
        iconType = FeedbackDialogIconType.JOY,
        title = stringResource(Strings.dialog_feedback_joy_title, "○○○○○○○○○○○○○○○○○○○○"),
        description = stringResource(Strings.dialog_feedback_joy_description, 1234, 9999),
        showWatchAnalysis = false,
        onWatchAnalysisClicked = {
            onJoyWatchClicked()
        },
        onCancelClicked = {
            onJoyCancelClicked()
        }
    )

    /**
    * お知らせアイコンのダイアログを表示します。
    */
    @Composable
    private fun newsDialogContent(): Unit = FeedbackDialog(
        iconType = FeedbackDialogIconType.NEWS,
        title = stringResource(Strings.dialog_feedback_news_title),
        description = stringResource(Strings.dialog_feedback_news_description, 12, 9, 12, 16, -9999),
        showWatchAnalysis = true,
        onWatchAnalysisClicked = {
            onNewsWatchClicked()
        },
        onCancelClicked = {
            onNewsCancelClicked()
        }
    )

    private fun onJoyWatchClicked() {
        // Nothing
    }

    private fun onJoyCancelClicked() {
        // Nothing
    }

    /**
    * ボタン二つのダイアログを表示します。
    */
    @Composable
    private fun joyDialogWithOptionsContent(): Unit = FeedbackDialog(
        iconType = FeedbackDialogIconType.JOY,
        title = stringResource(Strings.dialog_feedback_joy_count_title, 11),
        description = stringResource(Strings.dialog_feedback_joy_count_description, 12, 9, 12, 16, 11, -99999),
        showWatchAnalysis = true,
        onWatchAnalysisClicked = {
            onOptionsWatchClicked()
        },
        onCancelClicked = {
            onOptionsCancelClicked()
        }
    )

    private fun onOptionsWatchClicked() {
        // Nothing
    }

    private fun onOptionsCancelClicked() {
        // Nothing
    }

    private fun onNewsWatchClicked() {
        // Nothing
    }

    private fun onNewsCancelClicked() {
        // Nothing
    }

    /**
     * With showWatchAnalysis true the dialog gets both buttons. stringResource fills the
     * description resource's placeholders with the given arguments in order, here an integer
     * followed by a string.
     */
    @Composable
    private fun newsAccountDialogContent(): Unit = FeedbackDialog(
        iconType = FeedbackDialogIconType.NEWS,
        title = stringResource(Strings.dialog_feedback_news_account_title),
        description = stringResource(Strings.dialog_feedback_news_account_description,
            9999999, "Sample 銀行 三田支店 普通 ****012"),
        showWatchAnalysis = true,
        onWatchAnalysisClicked = {
            onNewsAccountWatchClicked()
        },
        onCancelClicked = {
            onNewsAccountCancelClicked()
        }
    )

    private fun onNewsAccountWatchClicked() {
        // Nothing
    }

    private fun onNewsAccountCancelClicked() {
        // Nothing
    }
}
