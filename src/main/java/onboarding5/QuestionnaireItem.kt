/*
 * Renders one answer as a fixed-size rounded card whose border width, border color and text color
 * all switch on selected. The card holds no state, so the caller owns the selection and changes it
 * from onClick.
 */
package onboarding5

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import theme.Accent
import theme.AppTheme
import theme.UnselectedBorder
import theme.UnselectedText

/**
 * Selectable card showing one questionnaire answer.
 */
@Composable
fun QuestionnaireItem(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Order matters here: clip comes before border and clickable so the ripple stays inside the 16
    // dp corners, and padding comes last so the whole 133 by 105 dp card is the touch target while
    // the text is inset 16 dp; selected draws a 2 dp Accent border, otherwise 1 dp
    // UnselectedBorder.
    Box(
        modifier = modifier
            .width(133.dp)
            .height(105.dp)
            .clip(RoundedCornerShape(16.dp))
            .border(
                width = (if (selected) 2 else 1).dp,
                color = if (selected) Accent else UnselectedBorder,
                shape = RoundedCornerShape(16.dp)
            )
            .clickable { onClick() }
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // Box alignment centers the text block and TextAlign centers each wrapped line within it.
        Text(
            text = text,
            color = if (selected) Accent else UnselectedText,
            textAlign = TextAlign.Center,
            style = AppTheme.typography.body
        )
    }
}
