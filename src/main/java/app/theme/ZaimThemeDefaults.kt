package app.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The theme's text styles; without a ZaimTheme above, every slot is the plain default style. */
val LocalTextDefaults = staticCompositionLocalOf {
    TextStyle.Default.let { ZaimTypography(it, it, it, it, it, it, it, it, it, it, it, it) }
}

/** Material typography of the theme: body1 is 16 sp in the default family and weight (as TextDefaults). */
val ZaimMaterialTypography = Typography(
    body1 = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, fontFamily = FontFamily.Default)
)

/** Material shapes of the theme: 4 dp corners for small and medium, square large (as DefaultSpacing). */
val ZaimShapes = Shapes(
    small = RoundedCornerShape(4.dp),
    medium = RoundedCornerShape(4.dp),
    large = RoundedCornerShape(0.dp)
)

/** What content below ZaimTheme reads: the active colours, theme name and text styles. */
object ZaimTheme {
    val colors: ZaimColors
        @Composable @ReadOnlyComposable get() = LocalZaimColors.current
    val theme: String
        @Composable @ReadOnlyComposable get() = LocalZaimThemeName.current
    val typography: ZaimTypography
        @Composable @ReadOnlyComposable get() = LocalTextDefaults.current
}

/** The name the older composables read the theme through (the decompiled ThemeAccessor.java). */
typealias ThemeAccessor = ZaimTheme

/** The colour set and text styles under the names the decompiled ThemeAccessor.java gives them. */
typealias AppColors = ZaimColors
typealias AppTypography = ZaimTypography
