package net.obsavan.android.ui.share.invitation.mycolor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.m0_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import colorcode.colorCode
import colors.colorChoices
import h1.c0_2
import h1.d0_2
import h1.e0_2
import j4.e_2
import q3.h_2
import resources.R
import theme.barBackgroundColor
import x1.i_2
import x1.u2_2

/**
 * [ShareGroupInvitationMyColorScreen] で使う Composable ラムダを保持する。
 */
object ShareGroupInvitationMyColorComposables {

    val TextStdButtonLabel: @Composable RowScope.() -> Unit = {
        u2_2.b(h_2.c(R.string.text_button_label))
    }

    /**
     * Preview sample: the other user's color is the first choice and nothing is selected yet, so
     * the unselected state renders.
     */
    private val PreviewLoaded: @Composable () -> Unit = {
        ShareGroupInvitationMyColorScreen(
            uiState = ShareGroupInvitationMyColorUiState.Loaded(
                otherColor = colorCode(colorChoices()[0]),
                selectColor = null,
                isSaving = false,
            ),
        )
    }

    /**
     * Same label composable as TextStdButtonLabel, but using the fixed_button_label string.
     */
    val FixedStdButtonLabel: @Composable RowScope.() -> Unit = {
        u2_2.b(h_2.c(R.string.fixed_button_label))
    }

    private val EmptyContent: @Composable () -> Unit = {
    }

    /**
     * Draws an empty bar surface in the bar background color at zero tonal elevation, padded by
     * the window insets on the chosen sides.
     */
    val ContentWithInsets: @Composable () -> Unit = {
        val elevation = e_2.g(0f)
        val containerColor = barBackgroundColor
        val insets = m0_2.d(WindowInsets.Companion)
        val sides = e0_2.a
        // 指定した辺のインセット分だけ余白を取る
        val modifier = d0_2.c(Modifier, c0_2.g(insets, e0_2.p(sides.k(), sides.g())))
        i_2.e(
            EmptyContent,
            modifier = modifier,
            containerColor = containerColor,
            tonalElevation = elevation,
        )
    }
}
