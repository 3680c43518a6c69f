/*
 * Renders a home-screen card that shows fixed sample spending figures beneath a white gradient
 * overlay carrying a title and a call-to-action button. HomeCustomSample stacks SampleSpending and
 * SampleOverlay in one Box, so the overlay is drawn second and covers the sample. SampleSpending
 * builds its rows from SpendingPaceItem, which draws a SpendingPaceIndicator bar at its right end.
 * Only sampleInfo, which picks the button label, and onClick, which is wired to the button, come
 * from the caller.
 */
package home.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.money.CurrencyFormatter
import app.res.AppResourceIds
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import org.joda.time.DateTime
import androidx.compose.foundation.shape.RoundedCornerShape
import ui.component.TextStdButton
import androidx.compose.animation.core.FastOutSlowInEasing

/**
 * Fixed date shown under every pace amount; it never changes, so each row prints the same date
 * text.
 */
private val sampleStartDate = DateTime(2023, 2, 1, 0, 0)


@Composable
fun HomeCustomSample(sampleInfo: SampleInfo?, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // IntrinsicSize.Max gives the Box a definite height taken from its children's intrinsic
    // heights, so both fillMaxSize children cover the same area.
    Box(modifier = modifier.fillMaxWidth().height(IntrinsicSize.Max)
        .background(Color.White, RoundedCornerShape(10.dp))
        .padding(16.dp)) {
        SampleSpending(modifier = Modifier.fillMaxSize())
        // Declared after SampleSpending so it draws on top; its gradient runs from mostly
        // transparent white to opaque white, fading the sample out toward the bottom.
        SampleOverlay(sampleInfo, modifier = Modifier.fillMaxSize(), onClick = onClick)
    }
}

@Composable
private fun SampleOverlay(sampleInfo: SampleInfo?, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Arrangement.Bottom places the title and button at the bottom, where the gradient is fully
    // opaque and the text stays readable.
    Column(
        // Translucent-to-white gradient laid over the sample content
        modifier = modifier.background(Brush.verticalGradient(
                    listOf(Color(0x66FFFFFF),
                        Color(0xD9FFFFFF),
                        Color(0xFFFFFFFF),)),
                RoundedCornerShape(10.dp)
            ),
        verticalArrangement = Arrangement.Bottom, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            stringResource(AppResourceIds.ResourceIds2.sampleOverlayTitle),
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.title
        )
        Spacer(Modifier.height(8.dp))
        TextStdButton(
            onClick,
            Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = ColorPalette.accent(),
                contentColor = ColorPalette.onAccent()
            )
        ) {
            // The trial label is used only when sampleInfo is non-null and canTrial is true, with
            // trialDays filling the format argument; a null sampleInfo falls back to the plain
            // label.
            val buttonText =
                if (sampleInfo != null && sampleInfo.canTrial) stringResource(
                    AppResourceIds.ResourceIds2.sampleOverlayTrialButton,
                    sampleInfo.trialDays
                ) else stringResource(AppResourceIds.ResourceIds2.sampleOverlayButton)
            Text(text = buttonText, style = ThemeAccessor.typography.button)
        }
    }
}

@Composable
private fun SampleSpending(modifier: Modifier = Modifier) {
    val currency = CurrencyFormatter.getInstance(LocalContext.current)

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(AppResourceIds.ResourceIds2.sampleSpendingTitle), style = ThemeAccessor.typography.title)
            Spacer(Modifier.weight(1f))
            // The chips are display-only: each onClick is empty and the first is always marked
            // selected.
            CircleChip(text = stringResource(AppResourceIds.ResourceIds2.sampleFirstChip), selected = true, onClick = {})
            Spacer(Modifier.width(16.dp))
            CircleChip(text = stringResource(AppResourceIds.ResourceIds2.sampleSecondChip), selected = false, onClick = {})
            Spacer(Modifier.width(16.dp))
            CircleChip(text = stringResource(AppResourceIds.ResourceIds2.sampleThirdChip), selected = false, onClick = {})
        }

        Spacer(Modifier.height(16.dp))
        // The formatted 2000.0 gets a literal "+" prefix, and that string fills the single
        // argument of the balance format resource.
        Text(
            stringResource(
                AppResourceIds.ResourceIds2.sampleBalanceFormat,
                "+" + currency.formatWithSymbolAndExcludeFloat(2000.0)
            ), style = ThemeAccessor.typography.body
        )
        Spacer(Modifier.height(12.dp))
        Divider(color = ColorPalette.divider())
        Spacer(Modifier.height(16.dp))
        //Spending Pace Progress Indicator
        SpendingPaceItem(
            label = stringResource(AppResourceIds.ResourceIds2.samplePaceUpperLabel),
            amount = 10000.0,
            progress = 30.0
        )

        Spacer(Modifier.height(16.dp))
        // Uses the same amount and progress as the row above, so both bars render at 30 of 100.
        SpendingPaceItem(
            label = stringResource(AppResourceIds.ResourceIds2.samplePaceLowerLabel),
            amount = 10000.0,
            progress = 30.0
        )
    }
}

@Composable
private fun SpendingPaceIndicator(progress: Double) {
    var progressValue by remember { mutableStateOf(0f) }
    // The float animates toward progress over 600 ms whenever progress changes; on first
    // composition it starts at the target value, so the bar appears already filled.
    val animatedProgress = animateFloatAsState(
        targetValue = progress.toFloat(),
        animationSpec = tween(durationMillis = 600, easing = FastOutSlowInEasing),
        label = "progress"
    )
    LaunchedEffect(progress) {
        progressValue = progress.toFloat()
    }
    // progress is on a 0–100 scale and LinearProgressIndicator expects 0–1, so e.g. 30.0 becomes
    // 0.3 and about 48 dp of the 160 dp track is filled.
    val normalizedProgress = animatedProgress.value / 100f
    val progressColor = ColorPalette.indicator()
    val trackColor = ColorPalette.divider()

    // The width is fixed rather than weighted, so the bar length does not depend on label or
    // amount width; the clip rounds the track ends to match the round stroke cap.
    LinearProgressIndicator(
        progress = normalizedProgress,
        modifier = Modifier.width(160.dp).height(8.dp).clip(RoundedCornerShape(8.dp)),
        color = progressColor,
        backgroundColor = trackColor,
        strokeCap = StrokeCap.Round
    )
}

@Composable
private fun SpendingPaceItem(label: String, amount: Double?, progress: Double) {
    // A null amount is formatted as 0.0 instead of being hidden.
    val currency = CurrencyFormatter.getInstance(LocalContext.current)

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label, style = ThemeAccessor.typography.label)
        Spacer(modifier = Modifier.width(24.dp))

        // weight(1f) lets this column absorb the leftover width, which keeps the indicator pinned
        // at the row's end; a long amount is cut to one line with an ellipsis rather than
        // wrapping.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = currency.formatWithSymbolAndExcludeFloat(amount ?: 0.0),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = ThemeAccessor.typography.bodyStd
            )
            // The pattern comes from a string resource and goes to Joda's DateTime.toString, so
            // the displayed date layout is set in resources, not in code.
            Text(
                sampleStartDate.toString(stringResource(AppResourceIds.ResourceIds2.dateFormatPattern)),
                color = ColorPalette.subText(),
                style = ThemeAccessor.typography.caption
            )
        }
        // Receives the raw 0–100 value; the scaling to 0–1 happens inside the indicator.
        SpendingPaceIndicator(progress = progress)
    }
}
