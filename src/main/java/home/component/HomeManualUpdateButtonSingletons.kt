/*
 * Holds the content lambdas for the manual update buttons in an object, so each lambda is created
 * once and the same instance is passed on every recomposition. The text-button content shows a
 * single label. The icon-button content lays out an icon, a 10dp gap and a label inside the
 * caller's RowScope.
 */
package home.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.AppResourceIds

object HomeManualUpdateButtonSingletons {
    val textButtonContent: @Composable (RowScope.() -> Unit) = { TextButtonText() }

    private val spacerContent: @Composable () -> Unit = { Spacer(Modifier.width(14.dp)) }

    /**
     * The icon has a null content description because the label beside it names the action.
     */
    val iconButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(painterResource(AppResourceIds.DrawableIds.manualUpdateIcon), contentDescription = null)
        Spacer(Modifier.size(10.dp))
        Text(stringResource(AppResourceIds.StringIds.manualUpdateLabel))
    }

    @Composable
    private fun RowScope.TextButtonText() {
        Text(stringResource(AppResourceIds.StringIds.manualUpdateTextButtonLabel))
    }
}
