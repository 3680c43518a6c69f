/*
 * Gives each app colour a top-level name so screens can read it without touching ColorPalette.
 * Every alias chains to one base token per colour, so changing where a base token reads its colour
 * changes every alias that goes through it. Only the accent and primary groups are @Composable and
 * must be read during composition. All the other tokens are plain getters or functions that can be
 * called from any code.
 */
package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import app.theme.ColorPalette

// The colour tokens the screens import from this package; each names one colour of the app palette
// (app.theme.ColorPalette), tokens that mean the same colour read the same member. The accent and
// primary tokens follow the active theme (AppTheme.colors).

val Accent: Color @Composable @ReadOnlyComposable get() = AppTheme.colors.accent
val AccentColor: Color @Composable @ReadOnlyComposable get() = Accent
val ColorAccent: Color @Composable @ReadOnlyComposable get() = Accent
val ColorPrimary: Color @Composable @ReadOnlyComposable get() = AppTheme.colors.primary
/**
 * These read through ColorPrimary, so brand and refresh-indicator content take the active theme's
 * primary colour.
 */
val BrandColor: Color @Composable @ReadOnlyComposable get() = ColorPrimary
val RefreshIndicatorContent: Color @Composable @ReadOnlyComposable get() = ColorPrimary

val BackgroundColor: Color get() = ColorPalette.backgroundColor
val ScreenBackgroundColor: Color get() = BackgroundColor
val ScreenBackground: Color get() = BackgroundColor
val ColorBackground: Color get() = BackgroundColor
val AppBackgroundColor: Color get() = BackgroundColor
/**
 * BackgroundSecondary gives the same colour as the screen background, not a separate shade.
 */
val BackgroundSecondary: Color get() = BackgroundColor
fun paletteBackground(): Color = BackgroundColor

val CardBackground: Color get() = ColorPalette.CardBackground
/**
 * BackgroundPrimary is the card colour, not BackgroundColor.
 */
val BackgroundPrimary: Color get() = CardBackground
val ShareCardBackground: Color get() = CardBackground
val RefreshIndicatorBackground: Color get() = CardBackground

val TopBarBackgroundColor: Color get() = ColorPalette.topBarBackground
val ToolbarBackground: Color get() = TopBarBackgroundColor
val AppBarBackground: Color get() = TopBarBackgroundColor
val barBackgroundColor: Color get() = TopBarBackgroundColor
/**
 * The title colour reads its own palette member rather than following the bar background aliases.
 */
val TopBarTitleColor: Color get() = ColorPalette.topBarContent

val textColor: Color get() = ColorPalette.textColor
/**
 * Without the rename, TextColor and textColor would both compile to getTextColor in this file's
 * JVM class and clash.
 */
@get:JvmName("getTextColorToken")
val TextColor: Color get() = textColor
val TextPrimary: Color get() = textColor
val PrimaryTextColor: Color get() = textColor
val ColorTextMain: Color get() = textColor
fun paletteBlack(): Color = textColor

val TextSecondary: Color get() = ColorPalette.subText
val ColorTextSub: Color get() = TextSecondary
/**
 * Cancel text shares the secondary text colour.
 */
val CancelTextColor: Color get() = TextSecondary
val LabelText: Color get() = ColorPalette.labelText

/**
 * The tertiary text, icon tints and paletteGray all read the palette's icon tint colour.
 */
val TextTertiary: Color get() = ColorPalette.iconTint
val IconTintColor: Color get() = TextTertiary
val ShareCardIconTint: Color get() = TextTertiary
fun paletteGray(): Color = TextTertiary

/**
 * These three call ColorPalette functions, so each read calls the function again.
 */
val LinkTextColor: Color get() = ColorPalette.linkText()
val TextButtonColor: Color get() = ColorPalette.textButtonColor()
val BubbleTextColor: Color get() = ColorPalette.onAccent()

val DividerColor: Color get() = ColorPalette.dividerColor
val ColorDivider: Color get() = DividerColor
val BorderColor: Color get() = ColorPalette.border
val ColorBorder: Color get() = BorderColor
val UnselectedBorder: Color get() = ColorPalette.unselectedBorder
val UnselectedText: Color get() = ColorPalette.unselectedText

val errorColor: Color get() = ColorPalette.errorText
val ColorError: Color get() = errorColor
fun paletteRed(): Color = errorColor

val InformationBackgroundColor: Color get() = ColorPalette.noteBackground

val palette06: Color get() = ColorPalette.palette06
/**
 * Palett01 and palette01() give the same colour; palette15 reads through getPalette15() while the
 * other palette tokens read properties.
 */
val Palett01: Color get() = ColorPalette.palette01
fun palette01(): Color = Palett01
fun palette02(): Color = ColorPalette.palette02
fun palette14(): Color = ColorPalette.palette14
fun palette15(): Color = ColorPalette.getPalette15()
fun palette16(): Color = ColorPalette.palette16
