/*
 * Two rounded buttons that share 24 dp corners, a 48 dp minimum height and 24/12 dp content
 * padding, so they match when placed together. The primary one is filled with the theme's primary
 * colour and takes an elevation; the secondary one is outlined and keeps OutlinedButton's default
 * colours and elevation.
 */
package components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The main action of a screen: a filled, rounded button; the caller gives its label. */
@Composable
fun PrimaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    elevation: ButtonElevation? = ButtonDefaults.elevation(),
    content: @Composable RowScope.() -> Unit,
) {
    // heightIn sets only a floor, so a tall label can grow the button past 48 dp, and it is added
    // after the caller's modifier. Passing null for elevation gives a flat button with no shadow.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(24.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary),
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp),
        elevation = elevation,
        content = content,
    )
}

/** A second choice beside the primary one: an outlined, rounded button. */
@Composable
fun SecondaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    // No colours or elevation are passed, so OutlinedButton's own defaults apply apart from shape,
    // height and padding.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = 48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(24.dp),
        contentPadding = PaddingValues(horizontal = 24.dp, vertical = 12.dp),
        content = content,
    )
}
