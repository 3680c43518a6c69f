/*
 * Holds composable pieces for the home custom button. One is a private lambda that renders
 * HomeCustomButton with a click handler that does nothing. The other is a public RowScope content
 * lambda that draws an icon, a 10dp gap and a text label in a row.
 */
package home.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.IdIds
import app.res.ResourceIds2

object HomeCustomButtonComposables {
    private val contentLambda: @Composable () -> Unit = { HomeCustomButtonPreview() }

    /**
     * The lambda's RowScope receiver is passed to ButtonLabel as an ordinary argument.
     */
    val buttonContent: @Composable (RowScope.() -> Unit) = { ButtonLabel(this) }

    @Composable
    private fun HomeCustomButtonPreview() {
        HomeCustomButton(onClick = { onButtonClick() })
    }

    private fun onButtonClick() {
    }

    @Composable
    private fun ButtonLabel(rowScope: RowScope) {
        Icon(
            painter = painterResource(IdIds.homeCustomButtonIcon),
            contentDescription = null
        )

        Spacer(modifier = Modifier.width(10.dp))

        Text(
            text = stringResource(ResourceIds2.homeCustomButtonText)
        )
    }
}
