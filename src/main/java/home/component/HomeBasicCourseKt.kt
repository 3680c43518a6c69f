/*
 * Draws a tappable white card with a title row and a strip of seven day cells that mark which days
 * are checked; a tap logs an analytics event and then runs the caller's callback. HomeBasicCourse
 * unpacks a Triple of check flags, date labels and a starting weekday index and hands them to
 * CheckmarkCalendar. CheckmarkCalendar lays out seven CheckmarkCalendarItem cells between weighted
 * spacers. Both lists must hold at least seven entries.
 */
package home.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.analytics.AnalyticsCompositionLocal
import app.res.IdIds
import app.res.LayoutIds
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import home.analytics.logCustomBasicCourseTapMore
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * The day value picks both the label from the dayOfWeekLabels array and its colour: 0 uses the
 * Sunday colour, 6 the Saturday colour, and any other value the weekday colour. It must be a valid
 * index into that array. Checked cells show the checkmarkOn image alone, while unchecked cells
 * show checkmarkOff.
 */
@Composable
private fun CheckmarkCalendarItem(
    modifier: Modifier,
    isCheck: Boolean,
    monthAndDay: String,
    day: Int
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringArrayResource(LayoutIds.dayOfWeekLabels)[day],
            color = when (day) {
                0 -> ColorPalette.sundayColor
                6 -> ColorPalette.saturdayColor
                else -> ColorPalette.weekdayColor
            },
            style = ThemeAccessor.typography.small
        )

        Spacer(modifier = Modifier.height(10.dp))

        Box {
            Image(
                painter = painterResource(
                    if (isCheck) {
                        IdIds.checkmarkOn
                    } else {
                        IdIds.checkmarkOff
                    }
                ),
                contentDescription = null,
            )

            // The Box stacks children, so the date text is centred over the unchecked image and is
            // never drawn on a checked cell.
            if (!isCheck) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = monthAndDay,
                    style = ThemeAccessor.typography.body,
                )
            }
        }
    }
}

/**
 * Horizontal weights sum to 15 + 7×12 + 6×4 + 15 = 138, so each cell gets 12/138 of the row width
 * and the outer margins get 15/138 each.
 */
@Composable
private fun CheckmarkCalendar(
    isCheckList: List<Boolean>,
    monthAndDayList: List<String>,
    dayIndex: Int
) {
    Row {
        Spacer(modifier = Modifier.weight(15f))

        var i = 0
        while (i < 7) {
            // With dayIndex 5, cells i = 0..6 get weekday indexes 5, 6, 0, 1, 2, 3, 4, so the
            // Sunday and Saturday colours follow the real weekday rather than the cell position.
            // Lists shorter than seven throw on isCheckList[i] or monthAndDayList[i].
            CheckmarkCalendarItem(
                modifier = Modifier.weight(12f),
                isCheck = isCheckList[i],
                monthAndDay = monthAndDayList[i],
                // day-of-week index shifted by the first day's index
                day = (dayIndex + i) % 7
            )

            // The gap goes only between cells, which gives six gaps and none after the last cell.
            if (i != 6) {
                Spacer(modifier = Modifier.weight(4f))
            }
            ++i
        }

        Spacer(modifier = Modifier.weight(15f))
    }
}

@Composable
fun HomeBasicCourse(
    weeklyRecords: Triple<List<Boolean>, List<String>, Int>,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The service is read during composition and captured by the click lambda below.
    val analyticsService = AnalyticsCompositionLocal.current

    // The clickable modifier wraps the whole rounded white background, so the entire card is the
    // touch target.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(10.dp)
            )
            .clickable(
                onClick = { onCourseClick(analyticsService, onClick) }
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row {
                // A weight of 1f lets the title take all remaining width, which pushes the 24dp
                // icon to the right edge.
                Text(
                    modifier = Modifier.weight(1f),
                    text = stringResource(ResourceIds2.basicCourseTitle),
                    style = ThemeAccessor.typography.title,
                )

                Icon(
                    modifier = Modifier.size(24.dp),
                    painter = painterResource(
                        IdIds.basicCourseHeaderIcon
                    ),
                    contentDescription = null,
                    tint = ColorPalette.weekdayColor
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            CheckmarkCalendar(
                weeklyRecords.first,
                weeklyRecords.second,
                weeklyRecords.third
            )
        }
    }
}

/**
 * The tap event is logged before the caller's callback runs.
 */
private fun onCourseClick(
    analyticsService: AnalyticsService,
    onClick: () -> Unit
) {
    analyticsService.logCustomBasicCourseTapMore()
    onClick.invoke()
}
