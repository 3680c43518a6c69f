/*
 * Draws a clickable pill-shaped chip with centred text whose colours follow checked. Its size and
 * shape stay the same whether checked or not, so toggling never shifts the layout. The chip keeps
 * no state of its own: the caller passes checked and must change it inside onClick.
 */
package app.ui.chip

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.ui.unit.dp
import app.theme.ColorPalette
import app.theme.ThemeAccessor

/**
 * 選択してもレイアウトが変化しないラジオチップ
 * @param text チップに内包するテキスト
 * @param checked 選択されているかどうか
 * @param onClick クリック時の処理
 */
@Composable
fun RadioChip(
    text: String,
    checked: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A checked chip uses the theme's primary colour, while the unchecked background and both text
    // colours come from the fixed palette.
    val backgroundColor = if (checked) {
        ThemeAccessor.colors.primary
    } else {
        ColorPalette.uncheckedChipBackground
    }
    val contentColor = if (checked) {
        ColorPalette.checkedChipText
    } else {
        ColorPalette.uncheckedChipText
    }
    // The chip is at least 54 by 32 dp and grows with longer text. RoundedCornerShape(50) sets 50
    // percent corners, giving a full pill. Clipping before clickable keeps the press ripple inside
    // the pill.
    Box(
        modifier = modifier
            .sizeIn(minWidth = 54.dp, minHeight = 32.dp)
            .background(color = backgroundColor, shape = RoundedCornerShape(50))
            .clip(RoundedCornerShape(50))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // copy keeps the label style and replaces only its colour.
        Text(
            text = text,
            style = ThemeAccessor.typography.labelStd.copy(color = contentColor)
        )
    }
}
