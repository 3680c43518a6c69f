/*
 * Builds a flat onboarding top bar whose back arrow, title and text action each appear only when
 * their matching argument is non-null, so callers switch parts off by leaving those arguments out.
 * OnboardingTopAppBar passes the back handler to NavIcon and the action handler to a clickable
 * text label, and holds no state of its own.
 */
package onboarding5

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.R
import theme.Accent
import theme.AppBarBackground
import theme.AppTheme

@Composable
fun OnboardingTopAppBar(
    modifier: Modifier = Modifier,
    windowInsets: WindowInsets = WindowInsets(0.dp),
    onNavigateBack: (() -> Unit)? = null,
    title: String? = null,
    onActionClick: (() -> Unit)? = null
) {
    // Insets default to zero, so the bar adds no status-bar padding unless the caller passes
    // insets, and elevation 0 leaves no shadow under it.
    TopAppBar(
        modifier = modifier,
        windowInsets = windowInsets,
        navigationIcon = if (onNavigateBack != null) {
            { NavIcon(onClick = onNavigateBack) }
        } else {
            // Passing null rather than an empty lambda lets TopAppBar use its no-icon title inset
            // instead of laying out an icon slot.
            null
        },
        backgroundColor = AppBarBackground,
        elevation = 0.dp,
        title = {
            if (title != null) {
                // With a null title the slot still runs but emits nothing, so the bar keeps its
                // height.
                Text(
                    text = title,
                    style = AppTheme.typography.title
                )
            }
        },
        actions = {
            CompositionLocalProvider(LocalContentAlpha provides ContentAlpha.high) {
                // The action is only shown when a click handler is supplied
                if (onActionClick != null) {
                    // TopAppBar's actions row normally supplies medium content alpha, and the
                    // surrounding provider raises it to high so this label draws at full opacity;
                    // padding follows clickable, so the 8 dp around the text is also part of the
                    // touch area.
                    Text(
                        text = stringResource(R.string.onboarding_top_bar_action),
                        modifier = Modifier
                            .clickable { onActionClick() }
                            .padding(8.dp),
                        style = AppTheme.typography.action
                    )
                    // The 12 dp spacer keeps the label off the bar's trailing edge and is dropped
                    // along with it when no handler is given.
                    Spacer(Modifier.width(12.dp))
                }
            }
        }
    )
}

/**
 * Draws a left-pointing arrow tinted Accent inside an IconButton, which supplies the click
 * handling and minimum touch size.
 */
@Composable
private fun NavIcon(onClick: () -> Unit, modifier: Modifier = Modifier) {
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(
            imageVector = Icons.Filled.KeyboardArrowLeft,
            contentDescription = null,
            tint = Accent
        )
    }
}
