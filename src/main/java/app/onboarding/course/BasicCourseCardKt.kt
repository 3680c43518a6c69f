/*
 * Draws the basic course card as one rounded, palette-coloured column holding a title, an image, a
 * description and an optional full-width start button. BasicCourseCard is the public entry point
 * and forwards to BasicCourseCardContent, which builds the layout. The button's label lambda comes
 * from BasicCourseCardSingletons.
 */
package app.onboarding.course

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import ui.component.TextStdButton
import app.res.R
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun BasicCourseCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Through this entry point enabled is always true, so the start button is always drawn.
    BasicCourseCardContent(
        onClick = onClick,
        enabled = true,
        modifier = modifier,
    )
}

@Composable
fun BasicCourseCardContent(
    onClick: () -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier,
) {
    // The background is applied before the padding, so the colour also fills the 36dp side insets.
    // The caller's modifier comes first, so its size or offset applies to the whole card.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .background(color = ColorPalette.palette06, shape = RoundedCornerShape(10.dp))
                .padding(start = 36.dp, top = 24.dp, end = 36.dp, bottom = 36.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "基本コース",
            style = ThemeAccessor.typography.title,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // A null contentDescription marks the image as decorative, so accessibility services skip
        // it.
        Image(
            painter = painterResource(R.drawable.img_basic_course),
            contentDescription = null,
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = "家計簿が初めての方・挫折してきた方に！無理なく続けられるようサポートします",
            textAlign = TextAlign.Center,
            style = ThemeAccessor.typography.body,
        )
        // When enabled is false, both the spacer and the button are left out rather than greyed
        // out, so the card ends at the description plus its 36dp bottom padding.
        if (enabled) {
            Spacer(modifier = Modifier.height(16.dp))
            TextStdButton(
                onClick = onClick,
                modifier = Modifier.fillMaxWidth(),
                content = BasicCourseCardSingletons.startCourseButtonContent,
            )
        }
    }
}
