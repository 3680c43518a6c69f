/*
 * One full-width row of text built from a string resource filled in with the year and month number
 * of the given date; tapping anywhere on the row calls onClick.
 */
package components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.obsavan.android.R
import org.joda.time.DateTime

/** The row above the notification list inviting the user to review the course month [target]. */
@Composable
fun CourseReviewMonthItem(
    target: DateTime,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clickable comes before padding, so the 16 dp padding is part of the touch area. Joda-Time's
    // monthOfYear runs 1 to 12, so a date in March fills in 3.
    Text(
        text = stringResource(R.string.notification_course_review_month, target.year, target.monthOfYear),
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(16.dp),
    )
}
