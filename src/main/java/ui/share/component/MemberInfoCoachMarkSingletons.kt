/*
 * Holds the text content shown inside the coach mark's Bubble.
 */
package ui.share.component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor

/**
 * 成員資訊教學提示用 Compose lambda 單例
 */
internal object MemberInfoCoachMarkSingletons {

    /**
     * Held in an object so MemberInfoCoachMark passes the same lambda instance on every
     * recomposition; the string, colour and type style are read when it composes, and the text
     * sits 16dp inside the bubble.
     */
    val coachMarkLambda: @Composable (BoxScope.() -> Unit) = {
        Text(
            text = stringResource(ResourceIds2.memberInfoCoachMark),
            color = ColorPalette.palette06,
            style = ThemeAccessor.typography.body,
            modifier = Modifier.padding(16.dp),
        )
    }
}
