/*
 * Two stateless Compose cards built from rows of text. The course card shows the title beside a
 * close button, then the formatted cash asset when course info exists, then the course button, all
 * in a white rounded box. AssetRatioItem lays out a name, a percentage and a formatted amount
 * across one row. Both format money with the app's CurrencyFormatter for the current context.
 */
package home.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.money.CurrencyFormatter
import res.R

/**
 * The asset management course card: the current cash asset, a button to the course and a close
 * button. Without asset info only the title and the buttons show.
 */
@Composable
fun HomeAssetManagementCourse(
    course: AssetInfo?,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onClose: () -> Unit,
) {
    val formatter = CurrencyFormatter.getInstance(LocalContext.current)
    // The background comes before the padding, so the white rounded shape includes the 16dp inset.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(16.dp),
    ) {
        // SpaceBetween pushes the close button to the far end, opposite the title.
        Row(horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.home_widget_title_asset_management_course))
            TextButton(onClick = onClose) { Text("\u00d7") }
        }
        // With a null course the amount line is left out and the card shrinks to the title row and
        // the button.
        if (course != null) {
            Text(formatter.formatWithSymbolAndExcludeFloat(course.currentCashAsset))
        }
        Button(onClick = onClick, content = HomeAssetManagementCourseSingletons.buttonLabel)
    }
}

/** One asset kind: its name, its change in percent and its amount. */
@Composable
fun AssetRatioItem(name: String, ratio: Int, amount: Long) {
    val formatter = CurrencyFormatter.getInstance(LocalContext.current)
    Row(horizontalArrangement = Arrangement.SpaceBetween, modifier = Modifier.fillMaxWidth()) {
        Text(name)
        // ratio is printed as it is, followed by %: for example 12 gives "12%" and -3 gives "-3%".
        Text("$ratio%")
        Text(formatter.formatWithSymbolAndExcludeFloat(amount))
    }
}
