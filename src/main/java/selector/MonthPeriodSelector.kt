/*
 * Stateless period header: it draws the dates it is given and reports arrow taps through the two
 * callbacks, so the caller must move startDate and endDate and recompose for the text to change.
 * Nothing checks that the range spans one month or that start comes before end.
 */
package selector

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccessor
import org.joda.time.DateTime

/** The period shown ("yyyy/MM/dd - yyyy/MM/dd") between buttons for the previous and the next one. */
@Composable
fun MonthPeriodSelector(
    startDate: DateTime,
    endDate: DateTime,
    onPreviousClick: () -> Unit,
    onNextClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // SpaceBetween puts the two arrows at the row's edges with the date text between them.
    Row(
        modifier = modifier.fillMaxWidth().padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // AutoMirrored arrows flip in right-to-left layouts; a null contentDescription leaves both
        // buttons without a spoken label.
        IconButton(onClick = onPreviousClick) {
            Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null)
        }
        // Joda formats each DateTime in its own time zone, so the day shown follows that zone.
        Text(
            text = startDate.toString("yyyy/MM/dd") + " - " + endDate.toString("yyyy/MM/dd"),
            style = ThemeAccessor.typography.sectionTitle,
        )
        IconButton(onClick = onNextClick) {
            Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
        }
    }
}
