/*
 * Draws the header card for the questionnaire list: a centred image above a full-width text block.
 * The card takes no parameters and has no click handling.
 */
package questionnaire.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.Drawables
import app.res.Strings
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun QuestionnaireListHeaderItem() {
    // Because padding comes before background, the rounded fill is inset 8dp on every side, which
    // leaves a margin around the card.
    Column(modifier = Modifier.fillMaxWidth()
                .padding(8.dp)
                .background(ColorPalette.itemBackground(), RoundedCornerShape(10.dp)),
        horizontalAlignment = Alignment.CenterHorizontally) {
        // The 8dp padding is applied inside the 70dp size, so the drawn image is 54dp square (70 −
        // 2 × 8).
        Image(
            painter = painterResource(Drawables.img_questionnaire_header),
            contentDescription = null,
            modifier = Modifier.size(70.dp).padding(8.dp)
        )
        Text(
            text = stringResource(Strings.questionnaire_list_header),
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 4.dp, end = 16.dp,
                bottom = 16.dp),
            style = ThemeAccessor.typography.body.copy(color = ColorPalette.textPrimary())
        )
    }
}
