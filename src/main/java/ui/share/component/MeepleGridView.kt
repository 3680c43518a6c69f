package ui.share.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The colours a member's meeple can take, in the order the pickers show them. */
val meepleColors: List<Color> = listOf(
    Color(0xFFF06292), Color(0xFFFF8A65), Color(0xFFFFB74D), Color(0xFFFFD54F),
    Color(0xFFAED581), Color(0xFF4DB6AC), Color(0xFF4FC3F7), Color(0xFF7986CB),
    Color(0xFFBA68C8), Color(0xFFA1887F), Color(0xFF90A4AE), Color(0xFF616161),
)

fun getColors(): List<Color> = meepleColors

private const val COLUMNS = 4

/**
 * The meeple colour picker: one meeple a colour, four a row. The other member's colour is dimmed
 * (marked with a badge); the selected one carries the badge too.
 */
@Composable
fun MeepleGridView(
    selectedColor: Color?,
    otherColor: Color?,
    onColorSelect: (Color) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        meepleColors.chunked(COLUMNS).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
                row.forEach { color ->
                    SelectableMeeple(
                        modifier = Modifier.size(56.dp),
                        color = color,
                        dimmed = color == otherColor,
                        selected = color == selectedColor,
                        onClick = { onColorSelect(color) },
                    )
                }
            }
        }
    }
}

/** The two members side by side: the user's meeple and the partner's. */
@Composable
fun MeepleGridView(
    userFilled: Color,
    empty: Color,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(24.dp)) {
        Meeple(modifier = Modifier.size(56.dp), color = userFilled)
        Meeple(modifier = Modifier.size(56.dp), color = empty)
    }
}
