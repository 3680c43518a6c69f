/*
 * Renders a spending-pace card on a white rounded background. The card has a header with a title
 * and three chips for DAY, WEEK and MONTH, then a headline comparing the target period's spending
 * with the comparison period's, then two summary rows. Tapping a chip only calls
 * onSpendingPaceClick with the chosen type. The selected chip is read from item.spendingPaceType,
 * so the caller must pass a new item before the selection changes on screen. Each summary row
 * shows an amount, its date range and an animated bar that fills by that amount as a percentage of
 * totalMoney.
 */
package home.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.money.CurrencyFormatter
import app.res.R
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.ui.home.component.SpendingPaceType

/**
 * Keeps no state of its own, so every text, selection and amount on screen comes from item and
 * follows it on each recomposition.
 */
@Composable
fun HomeSpendingPace(
    item: SpendingPaceItem,
    modifier: Modifier = Modifier,
    onSpendingPaceClick: (SpendingPaceType) -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(10.dp)
            )
            .padding(16.dp)
    ) {
        // Header with title and tabs
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.spending_pace_title),
                style = ThemeAccessor.typography.bodyStd
            )

            // The weighted spacer takes all free width, which pushes the three chips to the end of
            // the row while the title keeps only the width it needs.
            Spacer(modifier = Modifier.weight(1f))

            // Tab selector
            CircleChip(
                text = stringResource(R.string.spending_pace_day),
                selected = item.spendingPaceType == SpendingPaceType.DAY,
                onClick = { onSpendingPaceClick(SpendingPaceType.DAY) }
            )

            Spacer(modifier = Modifier.width(16.dp))

            CircleChip(
                text = stringResource(R.string.spending_pace_week),
                selected = item.spendingPaceType == SpendingPaceType.WEEK,
                onClick = { onSpendingPaceClick(SpendingPaceType.WEEK) }
            )

            Spacer(modifier = Modifier.width(16.dp))

            CircleChip(
                text = stringResource(R.string.spending_pace_month),
                selected = item.spendingPaceType == SpendingPaceType.MONTH,
                onClick = { onSpendingPaceClick(SpendingPaceType.MONTH) }
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Result text
        val formatter = CurrencyFormatter.getInstance(androidx.compose.ui.platform.LocalContext.current)
        // Typed as Any because the branches yield either a plain String from stringResource or
        // whatever getColoredText returns; the check after the when makes sure Text always
        // receives an AnnotatedString.
        var resultText: Any = when {
            // The empty message appears only when both amounts are null. If just one is null, it
            // counts as 0.0 in the branches below, so a target of 1200 with a null before amount
            // shows a plus difference of 1200.
            item.targetMoney == null && item.beforeMoney == null -> {
                when (item.spendingPaceType) {
                    SpendingPaceType.DAY -> stringResource(R.string.spending_pace_empty_day)
                    SpendingPaceType.WEEK -> stringResource(R.string.spending_pace_empty_week)
                    SpendingPaceType.MONTH -> stringResource(R.string.spending_pace_empty_month)
                }
            }
            (item.targetMoney ?: 0.0) > (item.beforeMoney ?: 0.0) -> {
                // Worked example: a target of 5000 against a before amount of 3200 gives a diff of
                // 1800. The text is a plus sign followed by the formatted 1800, used both as the
                // format argument and as the span passed to getColoredText.
                val diff = (item.targetMoney ?: 0.0) - (item.beforeMoney ?: 0.0)
                val formatted = "+${formatter.formatWithSymbolAndExcludeFloat(diff)}"
                val text = when (item.spendingPaceType) {
                    SpendingPaceType.DAY ->
                        stringResource(R.string.spending_pace_difference_day, formatted)
                    SpendingPaceType.WEEK ->
                        stringResource(R.string.spending_pace_difference_week, formatted)
                    SpendingPaceType.MONTH ->
                        stringResource(R.string.spending_pace_difference_month, formatted)
                }
                text.getColoredText(formatted)
            }
            (item.targetMoney ?: 0.0) < (item.beforeMoney ?: 0.0) -> {
                // The subtraction is reversed so that diff stays positive and the minus sign comes
                // only from the literal. For example, a target of 2000 against a before amount of
                // 3500 gives a diff of 1500, shown as a minus sign followed by the formatted 1500.
                val diff = (item.beforeMoney ?: 0.0) - (item.targetMoney ?: 0.0)
                val formatted = "-${formatter.formatWithSymbolAndExcludeFloat(diff)}"
                val text = when (item.spendingPaceType) {
                    SpendingPaceType.DAY ->
                        stringResource(R.string.spending_pace_difference_day, formatted)
                    SpendingPaceType.WEEK ->
                        stringResource(R.string.spending_pace_difference_week, formatted)
                    SpendingPaceType.MONTH ->
                        stringResource(R.string.spending_pace_difference_month, formatted)
                }
                text.getColoredText(formatted)
            }
            else -> {
                // Reached when both amounts compare equal after the null-to-zero step, including a
                // target of 0.0 with a null before amount.
                when (item.spendingPaceType) {
                    SpendingPaceType.DAY -> stringResource(R.string.spending_pace_even_day)
                    SpendingPaceType.WEEK -> stringResource(R.string.spending_pace_even_week)
                    SpendingPaceType.MONTH -> stringResource(R.string.spending_pace_even_month)
                }
            }
        }
        // Plain strings are wrapped so every case renders as an AnnotatedString
        if (resultText !is AnnotatedString) {
            // Only the String branches reach this wrap, so the cast to CharSequence holds for
            // every case the when above can produce.
            resultText = buildAnnotatedString { append(resultText as CharSequence) }
        }

        Text(
            text = resultText as AnnotatedString,
            style = ThemeAccessor.typography.headlineLarge,
        )

        Spacer(modifier = Modifier.height(12.dp))
        Divider(color = ColorPalette.palette16)
        Spacer(modifier = Modifier.height(16.dp))

        // Target summary
        val targetStartText = item.comparisonToStart.toString(stringResource(R.string.date_format))
        val targetEndText = item.comparisonToEnd?.toString(stringResource(R.string.date_format))
        // With no end date the period is just the start date. Otherwise the two dates are joined
        // by a wave dash, giving the start date, then 〜, then the end date.
        val targetPeriod = targetStartText + (targetEndText?.let { "〜$it" } ?: "")
        val targetPaceTitle = when (item.spendingPaceType) {
            SpendingPaceType.DAY -> stringResource(R.string.spending_pace_target_day)
            SpendingPaceType.WEEK -> stringResource(R.string.spending_pace_target_week)
            SpendingPaceType.MONTH -> stringResource(R.string.spending_pace_target_month)
        }
        // The target row pairs targetMoney with totalMoney. A null target shows as zero and leaves
        // the bar empty.
        SpendingPaceItem(
            title = targetPaceTitle,
            subtitle = targetPeriod,
            amount = item.targetMoney,
            total = item.totalMoney
        )

        Spacer(modifier = Modifier.height(16.dp))

        // Comparison summary
        val comparisonStartText = item.comparisonFromStart.toString(stringResource(R.string.date_format))
        val comparisonEndText = item.comparisonFromEnd?.toString(stringResource(R.string.date_format))
        val comparisonPeriod = comparisonStartText + (comparisonEndText?.let { "〜$it" } ?: "")
        val comparisonPaceTitle = when (item.spendingPaceType) {
            SpendingPaceType.DAY -> stringResource(R.string.spending_pace_comparison_day)
            SpendingPaceType.WEEK -> stringResource(R.string.spending_pace_comparison_week)
            SpendingPaceType.MONTH -> stringResource(R.string.spending_pace_comparison_month)
        }
        // The comparison row uses beforeMoney against the same totalMoney, so both bars share one
        // scale and can be compared directly.
        SpendingPaceItem(
            title = comparisonPaceTitle,
            subtitle = comparisonPeriod,
            amount = item.beforeMoney,
            total = item.totalMoney
        )
    }
}

/**
 * Expects progress as a percentage and animates the bar to each new value over 600 ms with linear
 * easing. The animated value is divided by 100 for the indicator's fraction, so 45.0 becomes 0.45.
 */
@Composable
private fun SpendingPaceIndicator(
    progress: Double
) {
    // Latest progress value, updated whenever the input changes
    var currentProgress by remember { mutableStateOf(0f) }

    val animatedProgress by animateFloatAsState(
        targetValue = progress.toFloat(),
        animationSpec = tween(durationMillis = 600, easing = LinearEasing),
        label = "progress"
    )

    LaunchedEffect(progress) {
        currentProgress = progress.toFloat()
    }

    LinearProgressIndicator(
        progress = animatedProgress / 100,
        modifier = Modifier
            .width(160.dp)
            .height(8.dp)
            .clip(RoundedCornerShape(8.dp)),
        color = app.theme.ColorPalette.palette01,
        backgroundColor = app.theme.ColorPalette.palette16,
        strokeCap = StrokeCap.Round
    )
}


@Composable
private fun SpendingPaceItem(
    title: String,
    subtitle: String,
    amount: Double?,
    total: Double
) {
    val formatter = CurrencyFormatter.getInstance(androidx.compose.ui.platform.LocalContext.current)
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = ThemeAccessor.typography.bodyMedium,
        )

        Spacer(modifier = Modifier.width(24.dp))

        // Weight gives the amount column all remaining width, so the fixed 160 dp bar stays at the
        // end of the row and long amounts are cut with an ellipsis instead of pushing it aside.
        Column(modifier = Modifier.weight(1f)) {
            // A null amount is formatted as 0.0. maxLines of 1 with an ellipsis keeps large
            // amounts on a single line.
            Text(
                text = formatter.formatWithSymbolAndExcludeFloat(amount ?: 0.0),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = ThemeAccessor.typography.headlineLarge,
            )

            Text(
                text = subtitle,
                color = ColorPalette.palette11,
                style = ThemeAccessor.typography.captionStd,
            )
        }

        // Converts the amount into a percentage of the total. A total of zero or less, or a null
        // amount, gives 0.0, which avoids dividing by zero. For example, an amount of 3000 against
        // a total of 12000 gives 25.0, which the indicator draws as a quarter-full bar.
        val progress = if (total > 0 && amount != null) {
            amount * 100 / total
        } else {
            0.0
        }

        SpendingPaceIndicator(progress)
    }
}
