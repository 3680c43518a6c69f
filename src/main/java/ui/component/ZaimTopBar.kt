/*
 * Builds a flat top app bar with a title, a back arrow and optional caller-supplied actions. The
 * private titleText and navigationIcon helpers fill the bar's title and navigation slots.
 * onBackIconClicked is passed through to the arrow's IconButton.
 */
package ui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ColorPalette
import app.theme.ThemeAccessor

@Composable
fun ZaimTopBar(
    modifier: Modifier = Modifier,
    title: String,
    onBackIconClicked: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // The background is applied before the insets padding, so the system-bar area above and beside
    // the bar gets the same color. Only the top and horizontal insets are padded. Elevation 0
    // removes the bar's shadow.
    TopAppBar(
        modifier = modifier.background(ColorPalette.background()).windowInsetsPadding(
            WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top)
        ),
        title = { titleText(title) },
        navigationIcon = { navigationIcon(onBackIconClicked) },
        actions = actions,
        elevation = 0.dp,
        backgroundColor = ColorPalette.background(),
    )
}

/**
 * The explicit color and fontSize override those in labelStd, so the title is always black at 20
 * sp.
 */
@Composable
private fun titleText(
    title: String,
) {
    Text(
        text = title,
        color = Color.Black,
        fontSize = 20.sp,
        style = ThemeAccessor.typography.labelStd,
    )
}

/**
 * Wraps the arrow in an IconButton, which gives it a touch target and calls onClick on each tap.
 */
@Composable
private fun navigationIcon(
    onClick: () -> Unit,
) {
    IconButton(
        onClick = onClick,
        content = { Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null) }
    )
}
