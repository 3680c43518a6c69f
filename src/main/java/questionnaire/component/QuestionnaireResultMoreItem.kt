/*
 * Renders a full-width "more results" button whose click always sends Constants.ideasPathUrl to
 * onClicked, whatever the row data.
 */
package questionnaire.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import net.obsavan.android.Constants
import app.theme.ColorPalette

@Composable
internal fun renderResultMoreItem(onClicked: (String) -> Unit) {
    Button(
        onClick = { openResultsMore(onClicked) },
        modifier = Modifier
            .fillMaxWidth()
            .background(ColorPalette.itemBackground())
    ) {
        // Passes the Button content's RowScope receiver on to the shared label helper.
        QuestionnaireResultMoreItemComposables.moreItemLabel(this)
    }
}

private fun openResultsMore(onClicked: (String) -> Unit) {
    onClicked.invoke(Constants.ideasPathUrl)
}
