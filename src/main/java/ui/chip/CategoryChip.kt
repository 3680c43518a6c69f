/*
 * Draws a pill-shaped clickable chip whose text color, border color and font weight switch between
 * an accent look and a muted look depending on whether it is selected. The chosen text style is
 * provided to everything inside, so content and icons inherit the color and weight without styling
 * themselves. An optional leading icon, the caller's content and an optional trailing icon share
 * one horizontal row, with the content taking whatever width the icons leave.
 */
package ui.chip

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.border
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.ProvideTextStyle
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.text.TextStyle
import app.theme.ZaimTheme as AppTheme
import app.theme.ColorPalette.palette02 as accentColor
import app.theme.ColorPalette.palette01 as chipBackgroundColor
import app.theme.ColorPalette.palette10 as unselectedBorderColor
import app.theme.ColorPalette.palette08 as unselectedTextColor
import androidx.compose.ui.unit.dp

@Composable
fun CategoryChip(
    onClick: () -> Unit,
    selected: Boolean,
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
    textStyle: TextStyle = AppTheme.typography.labelStd,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    content: @Composable RowScope.() -> Unit
) {
    // A value of 50 is a percentage, so corners round by half the height and the ends become
    // semicircles; the same shape is reused for background, border and clip so all three line up.
    val chipShape = RoundedCornerShape(50)
    val textColor = if (selected) accentColor else unselectedTextColor
    val borderColor = if (selected) accentColor else unselectedBorderColor
    val style = if (selected) FontWeight.Bold else FontWeight.Normal
    // A thicker border marks a chip that is both selected and enabled.
    val borderWidth = (if (selected && enabled) 2 else 1).dp

    ProvideTextStyle(
        value =
            textStyle.copy(
                color = textColor,
                fontWeight = style
            )
    ) {
        // IntrinsicSize.Max makes the chip as wide as its children's widest natural size, and clip
        // comes before clickable so the press ripple stays inside the pill.
        Box(
            modifier = modifier
                .width(IntrinsicSize.Max)
                .background(chipBackgroundColor, chipShape)
                .border(borderWidth, borderColor, chipShape)
                .clip(chipShape)
                .clickable { onClick() }
        ) {
            // The 34dp minimum keeps chips with short text a uniform height, while taller content
            // can still grow it.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minHeight = 34.dp)
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                leadingIcon?.let {
                    // The leading icon is boxed to 20dp so icons of differing sizes take the same
                    // slot; when leadingIcon is null neither the box nor the 4dp gap is emitted.
                    Box(Modifier.size(20.dp)) {
                        it.invoke()
                    }
                    Spacer(Modifier.width(4.dp))
                }
                // weight(1f) hands the content all width left after the icons, which pushes the
                // trailing icon to the chip's end.
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    content()
                }
                trailingIcon?.let {
                    // The trailing icon is not boxed, so it keeps its own measured size.
                    Spacer(Modifier.width(4.dp))
                    it.invoke()
                }
            }
        }
    }
}
