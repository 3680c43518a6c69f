/*
 * Draws one selectable goal option as a rounded, clickable card holding up to two lines of text.
 * The selected flag switches the text colour, border colour and border width together. Clicks go
 * straight to the caller, so the caller owns the selection state.
 */
package net.obsavan.android.ui.share.create.goal

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
public fun GoalItem(
    modifier: Modifier = Modifier,
    selected: Boolean,
    text: String,
    onClick: () -> Unit,
) {
    // Selected cards use the theme primary colour for both text and border, plus a 2dp border
    // instead of 1dp, so the selection reads as one change.
    val textColor = if (selected) ThemeAccessor.colors.primary else ColorPalette.unselectedText
    val borderColor = if (selected) ThemeAccessor.colors.primary else ColorPalette.unselectedBorder
    val borderWidth = if (selected) 2.dp else 1.dp
    val shape = RoundedCornerShape(16.dp)

    // Background, border and clip share one shape. Clip comes before clickable, so the ripple
    // stays inside the rounded corners.
    Box(
        modifier = modifier
            .width(295.dp)
            .heightIn(min = 66.dp)
            .background(ColorPalette.palette06, shape)
            .border(borderWidth, borderColor, shape)
            .clip(shape)
            .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // maxLines 2 with ellipsis cuts long goal text at the second line. The minimum height of
        // 66dp still lets taller content grow the card.
        Text(
            text = text,
            style = ThemeAccessor.typography.body,
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            modifier = Modifier.padding(horizontal = 16.dp),
        )
    }
}
