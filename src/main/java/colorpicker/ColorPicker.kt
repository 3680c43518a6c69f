package colorpicker

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import ui.share.component.MeepleGridView

/** Picks a member colour from the meeple colours; [contentPadding] pads the grid when given. */
@Composable
fun ColorPicker(
    contentPadding: PaddingValues?,
    selectedColor: Color,
    onColorChange: (Color) -> Unit,
    modifier: Modifier = Modifier,
) {
    MeepleGridView(
        selectedColor = selectedColor,
        otherColor = null,
        onColorSelect = onColorChange,
        modifier = contentPadding?.let { modifier.padding(it) } ?: modifier,
    )
}
