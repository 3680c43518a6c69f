/*
 * Keeps composable lambdas as fields of a single object, so every use gets the same lambda
 * instance. The button labels only read string resources. The inset surface draws nothing but the
 * bar background color inside the system-bar padding.
 */
package net.obsavan.android.ui.share.invitation.mycolor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.color.toHexString
import resources.R
import theme.barBackgroundColor
import ui.share.component.getColors

/**
 * [ShareGroupInvitationMyColorScreen] で使う Composable ラムダを保持する。
 */
object ShareGroupInvitationMyColorComposables {

    /**
     * The RowScope receiver lets this lambda be passed where row content is expected. It shows
     * only the text label resource.
     */
    val TextStdButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.text_button_label))
    }

    /**
     * Renders the screen in a Loaded state. The other color is the first entry of getColors as a
     * hex string, nothing is selected, and no save is in progress.
     */
    private val PreviewLoaded: @Composable () -> Unit = {
        ShareGroupInvitationMyColorScreen(
            state = ShareGroupInvitationMyColorUiState.Loaded(
                otherColor = getColors()[0].toHexString(),
                selectColor = null,
                isSaving = false,
            ),
        )
    }

    val FixedStdButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.fixed_button_label))
    }

    /**
     * Draws nothing, so the Surface below contributes only its padding and background color.
     */
    private val EmptyContent: @Composable () -> Unit = {
    }

    /**
     * Leaves the bottom inset unpadded. A tonalElevation of zero shows barBackgroundColor as is,
     * with no elevation tint.
     */
    val ContentWithInsets: @Composable () -> Unit = {
        // 指定した辺のインセット分だけ余白を取る
        val modifier = Modifier.windowInsetsPadding(WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal))
        Surface(
            modifier = modifier,
            color = barBackgroundColor,
            tonalElevation = 0.dp,
            content = EmptyContent,
        )
    }
}
