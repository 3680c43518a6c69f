/*
 * Draws a full-width tappable row: an icon over a coloured backdrop, a message about the expired
 * login token and a trailing arrow. A tap anywhere on the row is forwarded to onClick.
 */
package home.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.DrawableIds
import app.res.StringIds
import app.shape.AppShapes
import app.theme.ColorPalette
import app.theme.ThemeAccessor

// トークン期間切れバナー
abstract class TokenExpiredBanner {
    companion object {
        @Composable
        fun showBanner(
            onClick: () -> Unit,
            modifier: Modifier = Modifier
        ) {
            // The caller's modifier is applied first, and background and clickable come before
            // padding, so the colour and the tap area also cover the 16dp and 12dp padding.
            Row(
                modifier = modifier
                    .fillMaxWidth()
                    .background(ColorPalette.backgroundColor())
                    .clickable { onClick() }
                    .padding(
                        horizontal = 16.dp,
                        vertical = 12.dp
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Stacks a 24dp coloured shape and a 32dp icon, both centred, so the icon extends
                // 4dp past the backdrop on each side.
                Box(
                    contentAlignment = Alignment.Center
                ) {
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .background(
                                color = ColorPalette.iconBackgroundColor(),
                                shape = AppShapes.defaultShape()
                            )
                    )
                    // A null description leaves this icon unannounced by accessibility services,
                    // and the message text carries the meaning.
                    Icon(
                        modifier = Modifier.size(32.dp),
                        painter = painterResource(id = DrawableIds.TokenExpired),
                        contentDescription = null,
                        tint = ColorPalette.contentColor()
                    )
                }
                // テキスト
                Spacer(modifier = Modifier.width(12.dp))
                // Weight 1 gives the text all the width left after the icons and the two 12dp
                // spacers, which pushes the arrow to the far end.
                Text(
                    modifier = Modifier.weight(1f),
                    text = stringResource(id = StringIds.LoginTokenExpiredMessage),
                    style = ThemeAccessor.typography.body
                )
                Spacer(modifier = Modifier.width(12.dp))
                // The trailing arrow is likewise skipped by accessibility services.
                Icon(
                    modifier = Modifier.size(24.dp),
                    painter = painterResource(id = DrawableIds.Arrow),
                    contentDescription = null,
                    tint = ColorPalette.contentColor()
                )
            }
        }
    }
}
