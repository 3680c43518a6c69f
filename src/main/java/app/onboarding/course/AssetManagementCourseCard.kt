/*
 * Draws a full-width, rounded card that promotes the asset management course: a title row with a
 * badge icon, an illustration, a centered description and an optional start button whose style
 * depends on trial status. The public overload forwards to a private one with the button always
 * on, so callers cannot hide it. The same onClick is passed unchanged to whichever button is
 * shown.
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
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.R
import ui.component.RestartTextButton
import ui.component.TextStdButton

@Composable
fun AssetManagementCourseCard(
    hasTrialSubscription: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // This is the only entry point from outside the file, and showButton is fixed to true here, so
    // the conditional button section below always renders for external callers.
    AssetManagementCourseCard(
        hasTrialSubscription = hasTrialSubscription,
        onClick = onClick,
        showButton = true,
        modifier = modifier,
    )
}

@Composable
private fun AssetManagementCourseCard(
    hasTrialSubscription: Boolean,
    onClick: () -> Unit,
    showButton: Boolean,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters: the background is applied before the padding, so the 24.dp vertical
    // padding falls inside the rounded colored area rather than outside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = ColorPalette.palette01,
                shape = RoundedCornerShape(10.dp),
            )
            .padding(vertical = 24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "資産管理コース",
                style = ThemeAccessor.typography.h2,
            )
            Spacer(Modifier.width(4.dp))
            // A null contentDescription marks the badge as decorative, so accessibility services
            // skip it and the title text beside it carries the meaning.
            Icon(
                painter = painterResource(id = R.drawable.ic_course_badge),
                contentDescription = null,
                tint = ColorPalette.palette06,
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        Image(
            painter = painterResource(id = R.drawable.img_asset_management_course),
            contentDescription = null,
            modifier = Modifier.padding(horizontal = 32.dp),
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "投資をしている方にはプレミアム専用のコースがおすすめ！初回は 7 日間無料でお試し🎉",
            modifier = Modifier.padding(horizontal = 36.dp),
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.a18medLineHeight25,
        )
        if (showButton) {
            Spacer(modifier = Modifier.height(16.dp))
            // Built once and shared by both button variants, so each gets the same full width and
            // 36.dp inset as the description text above.
            val trialButtonModifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 36.dp)
            // Both branches show the same label and call the same onClick, and only the button
            // component differs: RestartTextButton takes its label as a content slot, while
            // TextStdButton takes it as a text parameter.
            if (hasTrialSubscription) {
                RestartTextButton(
                    onClick = onClick,
                    modifier = trialButtonModifier,
                ) {
                    Text(text = "コースを始める")
                }
            } else {
                TextStdButton(
                    text = "コースを始める",
                    onClick = onClick,
                    modifier = trialButtonModifier,
                )
            }
        }
    }
}
