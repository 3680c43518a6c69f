package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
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
    val typography: AppThemeTypography
        @Composable @ReadOnlyComposable get() = AppThemeTypography(Theme.typography)

    fun getPaletteLight(): ColorPalette = ColorPalette
}

/** The names the older screens read the same theme through. */
typealias AppThemeTokens = AppTheme
typealias FontFamilies = AppTheme
typealias ZaimTheme = AppTheme

object ThemeComposables {
    @Composable @ReadOnlyComposable
    fun getTypography(): AppThemeTypography = AppTheme.typography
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

/** The theme's text styles under the names the screens read; names that mean the same style share one. */
class AppThemeTypography(private val styles: ZaimTypography) {
    val heading: TextStyle get() = styles.headlineLarge
    val headline: TextStyle get() = heading
    val title: TextStyle get() = styles.headlineStd
    val topBarTitle: TextStyle get() = title
    val headline6: TextStyle get() = title
    val sectionTitle: TextStyle get() = styles.headlineSub
    val subhead: TextStyle get() = sectionTitle
    val body: TextStyle get() = styles.bodyStd
    val body1: TextStyle get() = body
    val description: TextStyle get() = styles.bodySub
    val table1: TextStyle get() = description
    val button: TextStyle get() = styles.buttonStd
    val action: TextStyle get() = styles.buttonSub
    val label: TextStyle get() = styles.labelStd
    val balanceLabel: TextStyle get() = label
    val caption: TextStyle get() = styles.captionStd
    val note: TextStyle get() = caption
    val small: TextStyle get() = styles.captionSub
}
