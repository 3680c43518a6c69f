/*
 * Draws a meeple icon in a chosen color, plus a clickable version that can show a small
 * radio-button badge on top. SelectableMeeple places Meeple and the badge together in a centered
 * Box. The caller owns the dimmed and selected flags and passes them in each time. Clicks reach
 * onClick only while the meeple is unselected.
 */
package ui.share.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.res.AppResourceIds
import app.theme.ColorPalette

@Composable
fun Meeple(
  modifier: Modifier = Modifier,
  color: Color = Color.Gray
) {
  // The same icon resource is loaded on every call, and Icon recolors it with the tint; a null
  // contentDescription keeps it out of accessibility announcements.
  val painter = painterResource(AppResourceIds.IdIds.ic_meeple)
  Icon(
    modifier = modifier,
    painter = painter,
    tint = color,
    contentDescription = null
  )
}

@Composable
fun SelectableMeeple(
  modifier: Modifier = Modifier,
  color: Color = Color.Gray,
  dimmed: Boolean,
  selected: Boolean,
  onClick: () -> Unit
) {
  Box(
    modifier = modifier
      .wrapContentSize()
      .clickable {
        // Clicks on the already selected meeple are ignored
        if (!selected) {
          onClick()
        }
      },
    contentAlignment = Alignment.Center
  ) {
    Meeple(
      color = color
    )
    // The badge is always drawn checked, and enabled = !selected sets its look: a selected meeple
    // gets disabled colors, while a dimmed but unselected one gets enabled colors.
    if (dimmed || selected) {
      // With a null onClick the radio button takes no input of its own, so taps on it fall through
      // to the Box's clickable.
      RadioButton(
        selected = true,
        onClick = null,
        enabled = !selected,
        modifier = Modifier
          .align(Alignment.BottomCenter)
          .padding(3.dp)
          .background(
            ColorPalette.PALETTE_06, RoundedCornerShape(3.dp)
          ),
        colors = RadioButtonDefaults.colors(
          disabledUnselectedColor = ColorPalette.PALETTE_12
        )
      )
    }
  }
}
