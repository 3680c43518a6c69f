package app.theme

import androidx.compose.ui.text.TextStyle

/**
 * Text styles for the theme; ZaimTheme builds them with fixed sp sizes from 32 down to 11.
 */
data class ZaimTypography(
    val headlineExtraLarge: TextStyle,
    val headlineLarge: TextStyle,
    val headlineStd: TextStyle,
    val headlineSub: TextStyle,
    val bodyStd: TextStyle,
    val bodySub: TextStyle,
    val buttonStd: TextStyle,
    val buttonSub: TextStyle,
    val labelLarge: TextStyle,
    val labelStd: TextStyle,
    val captionStd: TextStyle,
    val captionSub: TextStyle
)
