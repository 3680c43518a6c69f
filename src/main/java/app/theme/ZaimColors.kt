package app.theme

import androidx.compose.ui.graphics.Color

/**
 * One color set per theme name, chosen in ZaimTheme and read through LocalZaimColors.
 */
data class ZaimColors(
    val primary: Color,
    val secondary: Color,
    val accentDark: Color,
    val accentDarkTransparent: Color,
    val headerDrawer: Color
) {
    /** The connecting screen's progress arc: the theme's primary colour. */
    val progressColor: Color get() = primary
    // The text fields' cursor (tag name input): the primary colour.
    val cursor: Color get() = primary
    // The benefit screens' names: the pager dot's accent and the question label.
    fun accent(): Color = accentDark
    val labelBackground: Color get() = ColorPalette.labelBackground()
}
