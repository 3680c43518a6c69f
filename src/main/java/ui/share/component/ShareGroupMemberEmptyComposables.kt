/*
 * Holds composable lambdas for the share group's empty member state. They can be passed where
 * content slots are expected, without redefining them. The public lambda supplies button content,
 * an icon followed by a label, and the private one wraps ShareGroupMemberEmpty.
 */
package ui.share.component

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.R
import app.theme.ColorPalette

/**
 * 共有メンバーEmptyStateのコンポーザブルラムダ.
 */
object ShareGroupMemberEmptyComposables {
    /**
     * TextStdButtonコンテンツ.
     */
    val textStdButtonLambda: @Composable (RowScope.() -> Unit) = {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Tinted with palette06, the same color the share group card uses for its background.
            Icon(
                painter = painterResource(R.drawable.ic_share_group_member_empty_button),
                contentDescription = null,
                tint = ColorPalette.palette06,
            )
            // The label sits after the icon in the nested Row, which centers the two vertically.
            Text(text = stringResource(R.string.share_group_member_empty_button))
        }
    }

    /**
     * EmptyStateコンテンツ.
     */
    private val emptyStateLambda: @Composable (() -> Unit) = {
        ShareGroupMemberEmpty()
    }
}
