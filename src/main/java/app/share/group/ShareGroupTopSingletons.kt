/*
 * Holds Compose slot lambdas as vals of a singleton object, so each lambda is created once and the
 * same instance is passed on every use. Each lambda calls a private composable. Two draw an Icon
 * from a drawable resource tinted by ColorPalette.getIconTint(), and one draws a Text from a
 * string resource.
 */
package app.share.group

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.theme.ColorPalette
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.res.DrawableIds
import app.res.StringIds
import androidx.compose.material3.Icon
import androidx.compose.material3.Text

object ShareGroupTopSingletons {
  val iconContent: @Composable () -> Unit = { composeIcon() }
  val fabIconContent: @Composable () -> Unit = { composeFabIcon() }
  /**
   * The RowScope receiver lets this lambda fill a slot that expects Row-scoped content.
   */
  val filledFloatingButtonContent: @Composable RowScope.() -> Unit = { composeFilledFloatingButtonContent() }

  @Composable
  private fun composeFabIcon() {
    // With contentDescription null, accessibility services treat the icon as decorative, so the
    // enclosing control must supply any label.
    Icon(
      painter = painterResource(DrawableIds.fabIcon),
      contentDescription = null,
      tint = ColorPalette.getIconTint()
    )
  }

  @Composable
  private fun composeFilledFloatingButtonContent() {
    Text(
      text = stringResource(StringIds.floatingButtonLabel)
    )
  }

  @Composable
  private fun composeIcon() {
    Icon(
      painter = painterResource(DrawableIds.icon),
      contentDescription = null,
      tint = ColorPalette.getIconTint()
    )
  }
}
