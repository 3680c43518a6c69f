/*
 * Draws a tappable white card with rounded corners that shows three counts from a UserModel: input
 * count, day count and repeat count. Each count sits in a column made of a 64dp themed picture, a
 * caption and a value. The value is built by running the count through
 * CurrencyFormatter.formatIntegerPart and then into a string-resource template. getImageResources
 * picks the three pictures from the current theme name. A tap anywhere on the card goes through
 * trackAndInvoke, which logs an analytics event and only then calls the caller's onClick.
 */
package home.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import app.analytics.AnalyticsCompositionLocal
import app.money.CurrencyFormatter
import app.res.R
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import home.analytics.logCustomHistoryTapMore
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * The caller's modifier comes first in the chain, so anything it adds (outer padding, for example)
 * is applied outside this card's own width, background, clip, click and padding.
 */
@Composable
public fun HomeHistoryPast(user: UserModel, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Read here in composable scope because the clickable lambda is not composable and cannot read
    // composition locals itself; the captured service is then handed to trackAndInvoke.
    val service = AnalyticsCompositionLocal.current
    val context = LocalContext.current
    // The formatter is looked up again on every recomposition using the current Android context.
    val currencyFormatter = CurrencyFormatter.getInstance(context)

    // Destructuring is by position, so the first picture goes to the input column, the second to
    // the day column and the third to the repeat column; reordering the Triple in
    // getImageResources would swap the pictures.
    val (inputImageResId, dayImageResId, repeatImageResId) = getImageResources()

    // The order of the modifiers matters: the background paints the rounded shape, clip keeps the
    // click ripple inside the corners, and clickable comes before padding so the 16dp inner margin
    // also responds to taps.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(10.dp))
                .clip(RoundedCornerShape(10.dp))
                .clickable { trackAndInvoke(service) { onClick() } }
                .padding(16.dp)
    ) {
        Row {
            // weight(1f) gives the title all the width the icon does not use, which pushes the
            // icon to the far end of the row.
            Text(
                text = stringResource(R.string.common_history_past_title),
                style = ThemeAccessor.typography.sectionTitle,
                modifier = Modifier.weight(1f)
            )
            // The icon is decorative, so a null contentDescription keeps screen readers from
            // announcing it; the card's click handles the interaction.
            Icon(
                painter = painterResource(id = R.drawable.unikun),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = ColorPalette.iconTint
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The day column is centered; the input and repeat columns sit on either side of it
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            // createRefs hands out references by position; each of the nine is bound once below by
            // constrainAs, and adding a view to the layout needs a new reference here.
            val (
                inputImage,
                dayImage,
                repeatImage,
                inputHeader,
                daysHeader,
                repeatsHeader,
                inputCount,
                dayCount,
                repeatCount
            ) = createRefs()

            Image(
                painter = painterResource(id = inputImageResId),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(64.dp)
                        .constrainAs(inputImage) {
                            top.linkTo(parent.top)
                            // The input picture has no start constraint and is placed by its end
                            // edge 16dp before the day picture, so it moves with the centered day
                            // column.
                            end.linkTo(dayImage.start, margin = 16.dp)
                        }
            )

            Text(
                text = stringResource(R.string.common_history_past_input_count_title),
                style = ThemeAccessor.typography.caption,
                color = ColorPalette.statText,
                modifier = Modifier.constrainAs(inputHeader) {
                    // Linking both start and end to the picture centers the caption under it; a
                    // caption wider than 64dp spreads evenly past both edges.
                    top.linkTo(inputImage.bottom)
                    start.linkTo(inputImage.start)
                    end.linkTo(inputImage.end)
                }
            )

            // The count is turned into a string before formatting, so 1234 goes in as "1234" and
            // the formatter's output then fills the resource template; the template needs a
            // placeholder that accepts that string.
            Text(
                text = String.format(
                    stringResource(R.string.common_history_past_input_value),
                    currencyFormatter.formatIntegerPart(user.inputCount.toString())
                ),
                style = ThemeAccessor.typography.sectionTitle,
                color = ColorPalette.statText,
                modifier = Modifier.constrainAs(inputCount) {
                    // The value sits 8dp under its caption and is centered on the caption, not on
                    // the picture.
                    top.linkTo(inputHeader.bottom, margin = 8.dp)
                    start.linkTo(inputHeader.start)
                    end.linkTo(inputHeader.end)
                }
            )

            Image(
                painter = painterResource(id = dayImageResId),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(64.dp)
                        .constrainAs(dayImage) {
                            // Only the day picture is linked to both the parent's start and end,
                            // which centers it; the other two pictures hang off its edges.
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
            )

            Text(
                text = stringResource(R.string.common_history_past_day_count_title),
                style = ThemeAccessor.typography.caption,
                color = ColorPalette.statText,
                modifier = Modifier.constrainAs(daysHeader) {
                    top.linkTo(dayImage.bottom)
                    start.linkTo(dayImage.start)
                    end.linkTo(dayImage.end)
                }
            )

            Text(
                text = String.format(
                    stringResource(R.string.common_history_past_day_value),
                    currencyFormatter.formatIntegerPart(user.dayCount.toString())
                ),
                style = ThemeAccessor.typography.sectionTitle,
                color = ColorPalette.statText,
                modifier = Modifier.constrainAs(dayCount) {
                    // Same layout as the input value: centered on its caption, 8dp below it.
                    top.linkTo(daysHeader.bottom, margin = 8.dp)
                    start.linkTo(daysHeader.start)
                    end.linkTo(daysHeader.end)
                }
            )

            Image(
                painter = painterResource(id = repeatImageResId),
                contentDescription = null,
                modifier =
                    Modifier
                        .size(64.dp)
                        .constrainAs(repeatImage) {
                            top.linkTo(parent.top)
                            // This mirrors the input picture: its start sits 16dp after the day
                            // picture's end, so the three columns stay symmetric about the center.
                            start.linkTo(dayImage.end, margin = 16.dp)
                        }
            )

            Text(
                text = stringResource(R.string.common_history_past_repeat_count_title),
                style = ThemeAccessor.typography.caption,
                color = ColorPalette.statText,
                modifier = Modifier.constrainAs(repeatsHeader) {
                    top.linkTo(repeatImage.bottom)
                    start.linkTo(repeatImage.start)
                    end.linkTo(repeatImage.end)
                }
            )

            Text(
                text = String.format(
                    stringResource(R.string.common_history_past_repeat_value),
                    currencyFormatter.formatIntegerPart(user.repeatCount.toString())
                ),
                style = ThemeAccessor.typography.sectionTitle,
                color = ColorPalette.statText,
                modifier = Modifier.constrainAs(repeatCount) {
                    // Same layout as the other two values, so the three value rows line up when
                    // their captions are the same height.
                    top.linkTo(repeatsHeader.bottom, margin = 8.dp)
                    start.linkTo(repeatsHeader.start)
                    end.linkTo(repeatsHeader.end)
                }
            )
        }
    }
}

/**
 * The event is logged before the callback runs, so it is recorded even if onClick navigates away
 * or throws.
 */
private fun trackAndInvoke(service: AnalyticsService, function: () -> Unit) {
    service.logCustomHistoryTapMore()
    function()
}

// Illustrations for the input, day and repeat stats in the current theme color
@Composable
private fun getImageResources(): Triple<Int, Int, Int> {
    val theme = ThemeAccessor.theme
    // The theme name must match one of these strings exactly, including case; any other value,
    // including an empty one, gets the same default pictures as "default".
    return when (theme) {
        "orange" -> Triple(R.drawable.history_past_input_orange, R.drawable.history_past_day_orange, R.drawable.history_past_repeat_orange)
        "purple" -> Triple(R.drawable.history_past_input_purple, R.drawable.history_past_day_purple, R.drawable.history_past_repeat_purple)
        "fogblue" -> Triple(R.drawable.history_past_input_fogblue, R.drawable.history_past_day_fogblue, R.drawable.history_past_repeat_fogblue)
        "cyan" -> Triple(R.drawable.history_past_input_cyan, R.drawable.history_past_day_cyan, R.drawable.history_past_repeat_cyan)
        "pink" -> Triple(R.drawable.history_past_input_pink, R.drawable.history_past_day_pink, R.drawable.history_past_repeat_pink)
        "brown" -> Triple(R.drawable.history_past_input_brown, R.drawable.history_past_day_brown, R.drawable.history_past_repeat_brown)
        "coral" -> Triple(R.drawable.history_past_input_coral, R.drawable.history_past_day_coral, R.drawable.history_past_repeat_coral)
        "nileblue" -> Triple(R.drawable.history_past_input_nileblue, R.drawable.history_past_day_nileblue, R.drawable.history_past_repeat_nileblue)
        "lapislazuli" -> Triple(R.drawable.history_past_input_lapislazuli, R.drawable.history_past_day_lapislazuli, R.drawable.history_past_repeat_lapislazuli)
        "default" -> Triple(R.drawable.history_past_input_default, R.drawable.history_past_day_default, R.drawable.history_past_repeat_default)
        else -> Triple(R.drawable.history_past_input_default, R.drawable.history_past_day_default, R.drawable.history_past_repeat_default)
    }
}
