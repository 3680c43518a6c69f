/*
 * Holds a fixed palette of nineteen colours; the theme file builds a light and a dark instance
 * from ChartModel entries.
 */
package app.theme.palette

import androidx.compose.ui.graphics.Color

/**
 * As a data class, copy() can swap single slots.
 */
data class ColorPalette(
    val color01: Color,
    val color02: Color,
    val color03: Color,
    val color04: Color,
    val color05: Color,
    val color06: Color,
    val color07: Color,
    val color08: Color,
    val color09: Color,
    val color10: Color,
    val color11: Color,
    val color12: Color,
    val color13: Color,
    val color14: Color,
    val color15: Color,
    val color16: Color,
    val color17: Color,
    val color18: Color,
    val color19: Color
)
