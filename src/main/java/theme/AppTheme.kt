package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import app.theme.ColorPalette
import app.theme.ZaimColors
import app.theme.ZaimTypography
import app.theme.ZaimTheme as Theme

/** The app theme under the name the screens use: the theme id picks the colours (see app.theme.ZaimTheme). */
@Composable
fun AppTheme(themeSetting: String = "default", content: @Composable () -> Unit) = Theme(themeSetting, content)

/** What content below AppTheme reads: the active theme's colours and text styles, and the light palette. */
object AppTheme {
    val colors: AppThemeColors
        @Composable @ReadOnlyComposable get() = AppThemeColors(Theme.colors)
    val typography: ZaimTypography
        @Composable @ReadOnlyComposable get() = Theme.typography

    fun getPaletteLight(): ColorPalette = ColorPalette
}

/** The names the older screens read the same theme through. */
typealias AppThemeTokens = AppTheme
typealias FontFamilies = AppTheme
typealias ZaimTheme = AppTheme

object ThemeComposables {
    @Composable @ReadOnlyComposable
    fun getTypography(): ZaimTypography = AppTheme.typography
}

object ThemeColors {
    val paletteLight: ColorPalette get() = AppTheme.getPaletteLight()
}

fun getPaletteLight(): ColorPalette = AppTheme.getPaletteLight()

/** The active theme's colours under the names the screens read. */
class AppThemeColors(private val colors: ZaimColors) {
    val primary: Color get() = colors.primary
    val accent: Color get() = colors.secondary
    val popupBackground: Color get() = colors.accentDark
}
