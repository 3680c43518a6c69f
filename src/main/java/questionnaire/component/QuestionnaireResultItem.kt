/*
 * Renders a result row with an 80dp thumbnail loaded by Coil from imageUrl, followed by the title
 * capped at three lines. Tapping anywhere in the padded box forwards the model's transitionUrl to
 * onClicked through a file-private helper.
 */
package questionnaire.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import net.obsavan.android.data.model.NotificationModel
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
internal fun renderResultItem(model: NotificationModel, onClicked: (String) -> Unit) {
    Box(
        modifier = Modifier
            .background(ColorPalette.itemBackground())
            .clickable {
                openTransitionUrl(onClicked, model)
            }
            .padding(16.dp)
    ) {
        // The thumbnail has no placeholder or blank-URL fallback, so the 80dp slot shows nothing
        // until the image loads.
        Row {
            // サムネイル画像
            Image(
                modifier = Modifier
                    .size(80.dp),
                painter = rememberAsyncImagePainter(model.imageUrl),
                contentDescription = null
            )
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = model.title,
                maxLines = 3,
                style = ThemeAccessor.typography.resultTitleStyle().copy(color = ColorPalette.textPrimary())
            )
        }
    }
}

/**
 * Forwards transitionUrl unchanged; the caller decides how the URL is opened.
 */
private fun openTransitionUrl(onClicked: (String) -> Unit, model: NotificationModel) {
    onClicked.invoke(model.transitionUrl)
}
