package app.share.group

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.theme.ColorPalette
import q3.painterResource
import q3.stringResource
import app.res.DrawableIds
import app.res.StringIds
import x1.Icon
import x1.Text

/**
 * Holds each composable lambda once in an object so callers pass the same instance on every
 * recomposition instead of building a new lambda each time.
 */
object ShareGroupTopSingletons {
  val iconContent: @Composable () -> Unit = { composeIcon() }
  val fabIconContent: @Composable () -> Unit = { composeFabIcon() }
  val filledFloatingButtonContent: @Composable RowScope.() -> Unit = { composeFilledFloatingButtonContent() }

  @Composable
  private fun composeFabIcon() {
    // A null content description marks the icon as decorative, so accessibility services skip it.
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
