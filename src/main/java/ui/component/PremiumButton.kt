/*
 * Draws a premium call-to-action button: palette05 background, palette16 for the icon and label, a
 * leading premium icon, a 14 dp gap, then the caller's text in the theme's buttonStd style.
 * Callers pass a null elevation to drop the shadow.
 */
package ui.component

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import app.res.IdIds
import app.theme.ThemeAccessor
import app.theme.ColorPalette.palette05
import app.theme.ColorPalette.palette16

@Composable
fun PremiumButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .width(280.dp)
            .defaultMinSize(minHeight = 44.dp),
        elevation = elevation,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = palette05,
            contentColor = palette16,
        ),
        contentPadding = PaddingValues(
            horizontal = 16.dp,
            vertical = 12.dp
        ),
    ) {
        // The tint repeats contentColor so the icon and label share one color; the description is
        // null because the text labels the button.
        Icon(
            painter = painterResource(IdIds.premiumIcon),
            contentDescription = null,
            tint = palette16
        )
        Spacer(Modifier.width(14.dp))
        Text(
            text = text,
            style = ThemeAccessor.typography.buttonStd,
        )
    }
}
