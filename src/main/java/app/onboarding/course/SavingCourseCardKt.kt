/*
 * Draws the saving course card: a title row with a premium icon, an image, a description and a
 * start button. SavingCourseCard forwards to the private SavingCourseCardContent with showButton
 * fixed to true. In SavingCourseCardContent, showButton decides whether any button appears, and
 * enabled chooses between a filled button and an outlined one. Both button kinds receive the same
 * onClick, so enabled changes only the button's look and does not block clicks.
 */
package app.onboarding.course

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.components.TextOutlineButton
import ui.component.TextStdButton
import app.res.R
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun SavingCourseCard(
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Fixing showButton to true means this public path always shows a button. Only a caller inside
    // this file could hide it.
    SavingCourseCardContent(
        enabled = enabled,
        onClick = onClick,
        showButton = true,
        modifier = modifier,
    )
}

@Composable
private fun SavingCourseCardContent(
    enabled: Boolean,
    onClick: () -> Unit,
    showButton: Boolean,
    modifier: Modifier = Modifier,
) {
    // Only vertical padding is set on the column. The horizontal insets are instead applied child
    // by child (32dp on the image, 36dp on the description and buttons), so the title row stays
    // centred without its own side padding.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .background(color = ColorPalette.palette06, shape = RoundedCornerShape(10.dp))
                .padding(vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "貯金体質コース",
                style = ThemeAccessor.typography.title,
            )
            Spacer(modifier = Modifier.width(4.dp))
            // The icon is decorative, with no contentDescription, and is tinted with the palette's
            // icon colour instead of its own drawable colours.
            Icon(
                painter = painterResource(R.drawable.ic_premium),
                contentDescription = null,
                tint = ColorPalette.iconTint,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        // The image's 32dp inset is narrower than the 36dp used for the text and buttons, so the
        // image spreads slightly wider than them.
        Image(
            painter = painterResource(R.drawable.img_saving_course),
            contentDescription = null,
            modifier = Modifier.padding(horizontal = 32.dp),
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "貯金を貯めたい方にはプレミアム専用のコースがおすすめ！初回は 7 日間無料でお試し🎉",
            modifier = Modifier.padding(horizontal = 36.dp),
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.body,
        )
        if (showButton) {
            Spacer(modifier = Modifier.height(16.dp))
            // A false value here does not disable anything. It only swaps in the outlined button,
            // which still calls onClick.
            if (enabled) {
                TextStdButton(
                    onClick = onClick,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp),
                    content = SavingCourseCardSingletons.startCourseButtonContent,
                )
            } else {
                // The outlined button takes its label as a plain string, not as the composable
                // content from SavingCourseCardSingletons. A change to one label therefore has to
                // be repeated in the other.
                TextOutlineButton(
                    text = "コースを始める",
                    onClick = onClick,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 36.dp),
                )
            }
        }
    }
}
