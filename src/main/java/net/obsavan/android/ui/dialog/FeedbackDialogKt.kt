/*
 * Lays out a feedback dialog card with an icon chosen by icon type, a centered title and
 * description, and then one or two full-width buttons. The card is clipped to rounded corners,
 * filled with the surface color and made vertically scrollable, so long text stays reachable. When
 * showWatchAnalysis is true, the analysis button calls onWatchAnalysisClicked and a wide later
 * button calls onCancelClicked. Otherwise a single standard button calls onCancelClicked, and
 * onWatchAnalysisClicked is never invoked. The button labels come from the lambdas held in
 * ComposableSingletons.
 */
package net.obsavan.android.ui.dialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import ui.component.TextStdButton
import ui.component.TextWideButton
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.unit.dp
import net.obsavan.android.ui.dialog.FeedbackDialogFragment.FeedbackDialogIconType
import androidx.compose.ui.res.painterResource
import res.Drawables
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import androidx.compose.material3.Text

/**
 * フィードバックダイアログの UI を表示します。
 */
@Composable
public fun FeedbackDialog(
    iconType: FeedbackDialogIconType,
    title: String,
    description: String,
    showWatchAnalysis: Boolean,
    onWatchAnalysisClicked: () -> Unit,
    onCancelClicked: () -> Unit
) {
    // clip comes before background so the fill is cut to the 16dp rounded corners; if the order
    // were swapped, the background would be drawn with square corners. wrapContentHeight lets the
    // card's height follow its content.
    val containerModifier = Modifier
        .clip(RoundedCornerShape(16.dp))
        .background(color = ColorPalette.getSurfaceColor())
        .wrapContentHeight()

    // Padding is applied before verticalScroll, so the 24dp inset stays fixed while the content
    // inside it scrolls. rememberScrollState keeps the scroll position across recompositions.
    Column(
        modifier = containerModifier
            .padding(24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Used as an expression, this when must cover every FeedbackDialogIconType. Adding a new
        // enum value fails to compile until a drawable is chosen for it here.
        val iconPainter = when (iconType) {
            FeedbackDialogIconType.JOY  ->
                painterResource(id = Drawables.sunnyface)
            FeedbackDialogIconType.NEWS ->
                painterResource(id = Drawables.medicine)
        }

        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Image(
            painter = iconPainter,
            contentDescription = null,
            modifier = Modifier.size(100.dp)
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth(),
            color = ColorPalette.getDialogTextColor(),
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.titleStyle
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = description,
            modifier = Modifier
                .fillMaxWidth(),
            color = ColorPalette.getDialogTextColor(),
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.bodyStyle
        )
        // The flag decides both how many buttons appear and which callbacks can fire.
        if (showWatchAnalysis) {
            Spacer(modifier = Modifier.height(24.dp))
            // Full-width primary button that forwards clicks to onWatchAnalysisClicked.
            TextStdButton(
                content = ComposableSingletons.stdButtonLambda,
                onClick = { onWatchAnalysisClicked() },
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(modifier = Modifier.height(16.dp))
            TextWideButton(
                content = ComposableSingletons.wideButtonLambda,
                onClick = { onCancelClicked() },
                modifier = Modifier.fillMaxWidth(),
            )
        } else {
            // The one-button layout uses a 16dp gap after the description instead of the 24dp gap
            // used in the two-button layout.
            Spacer(modifier = Modifier.height(16.dp))
            TextStdButton(
                content = ComposableSingletons.secondStdButtonLambda,
                onClick = { onCancelClicked() },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
