package colorpicker

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import ui.share.component.MeepleGridView

/** Picks the user's colour beside the other member's (dimmed) from the meeple colours. */
@Composable
fun SelectColorComponent(
    selectedColor: Color,
    otherColor: Color,
    onColorChange: (Color) -> Unit,
    modifier: Modifier = Modifier,
) {
    MeepleGridView(
        selectedColor = selectedColor,
        otherColor = otherColor,
        onColorSelect = onColorChange,
        modifier = modifier,
    )
}
