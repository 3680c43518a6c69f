/*
 * Builds the app's Compose theme: ten fixed ZaimColors sets and two ColorPalette sets are read
 * from ChartModel, and ZaimTheme picks one colour set by name and builds a ZaimTypography scale.
 * It exposes the colour set, the typography and the theme name through composition locals. Inside
 * those locals it wraps the content in a Material 2 MaterialTheme whose primary and secondary
 * colours come from the chosen set, so Material components and code reading the Zaim locals see
 * matching colours.
 */
package app.theme

import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.theme.palette.ColorPalette

/**
 * These are top-level vals, so each ChartModel call runs once, when the file's properties are
 * initialised, not on every recomposition. In all ten sets secondary is built from the same
 * function as primary, so the Material secondary slot set below ends up equal to primary.
 */
private val defaultColors = ZaimColors(
    primary = ChartModel.defaultPrimary(),
    secondary = ChartModel.defaultPrimary(),
    accentDark = ChartModel.defaultAccentDark(),
    accentDarkTransparent = ChartModel.defaultAccentDarkTransparent(),
    headerDrawer = ChartModel.defaultHeaderDrawer()
)

private val nileblueColors = ZaimColors(
    primary = ChartModel.nileBluePrimary(),
    secondary = ChartModel.nileBluePrimary(),
    accentDark = ChartModel.nileBlueAccentDark(),
    accentDarkTransparent = ChartModel.nileBlueAccentDarkTransparent(),
    headerDrawer = ChartModel.nileBlueHeaderDrawer()
)

private val purpleColors = ZaimColors(
    primary = ChartModel.purplePrimary(),
    secondary = ChartModel.purplePrimary(),
    accentDark = ChartModel.purpleAccentDark(),
    accentDarkTransparent = ChartModel.purpleAccentDarkTransparent(),
    headerDrawer = ChartModel.purpleHeaderDrawer()
)

private val brownColors = ZaimColors(
    primary = ChartModel.brownPrimary(),
    secondary = ChartModel.brownPrimary(),
    accentDark = ChartModel.brownAccentDark(),
    accentDarkTransparent = ChartModel.brownAccentDarkTransparent(),
    headerDrawer = ChartModel.brownHeaderDrawer()
)

private val fogblueColors = ZaimColors(
    primary = ChartModel.fogBluePrimary(),
    secondary = ChartModel.fogBluePrimary(),
    accentDark = ChartModel.fogBlueAccentDark(),
    accentDarkTransparent = ChartModel.fogBlueAccentDarkTransparent(),
    headerDrawer = ChartModel.fogBlueHeaderDrawer()
)

private val coralColors = ZaimColors(
    primary = ChartModel.coralPrimary(),
    secondary = ChartModel.coralPrimary(),
    accentDark = ChartModel.coralAccentDark(),
    accentDarkTransparent = ChartModel.coralAccentDarkTransparent(),
    headerDrawer = ChartModel.coralHeaderDrawer()
)

private val pinkColors = ZaimColors(
    primary = ChartModel.pinkPrimary(),
    secondary = ChartModel.pinkPrimary(),
    accentDark = ChartModel.pinkAccentDark(),
    accentDarkTransparent = ChartModel.pinkAccentDarkTransparent(),
    headerDrawer = ChartModel.pinkHeaderDrawer()
)

private val orangeColors = ZaimColors(
    primary = ChartModel.orangePrimary(),
    secondary = ChartModel.orangePrimary(),
    accentDark = ChartModel.orangeAccentDark(),
    accentDarkTransparent = ChartModel.orangeAccentDarkTransparent(),
    headerDrawer = ChartModel.orangeHeaderDrawer()
)

private val cyanColors = ZaimColors(
    primary = ChartModel.cyanPrimary(),
    secondary = ChartModel.cyanPrimary(),
    accentDark = ChartModel.cyanAccentDark(),
    accentDarkTransparent = ChartModel.cyanAccentDarkTransparent(),
    headerDrawer = ChartModel.cyanHeaderDrawer()
)

private val lapislazuliColors = ZaimColors(
    primary = ChartModel.lapisLazuliPrimary(),
    secondary = ChartModel.lapisLazuliPrimary(),
    accentDark = ChartModel.lapisLazuliPrimary(),
    accentDarkTransparent = ChartModel.lapisLazuliAccentDarkTransparent(),
    headerDrawer = ChartModel.lapisLazuliHeaderDrawer()
)

/**
 * The public light palette has nineteen slots, each filled from its own numbered ChartModel entry.
 */
val paletteLight = ColorPalette(
    color01 = ChartModel.paletteLight01(),
    color02 = ChartModel.paletteLight02(),
    color03 = ChartModel.paletteLight03(),
    color04 = ChartModel.paletteLight04(),
    color05 = ChartModel.paletteLight05(),
    color06 = ChartModel.paletteLight06(),
    color07 = ChartModel.paletteLight07(),
    color08 = ChartModel.paletteLight08(),
    color09 = ChartModel.paletteLight09(),
    color10 = ChartModel.paletteLight10(),
    color11 = ChartModel.paletteLight11(),
    color12 = ChartModel.paletteLight12(),
    color13 = ChartModel.paletteLight13(),
    color14 = ChartModel.paletteLight14(),
    color15 = ChartModel.paletteLight15(),
    color16 = ChartModel.paletteLight16(),
    color17 = ChartModel.paletteLight17(),
    color18 = ChartModel.paletteLight18(),
    color19 = ChartModel.paletteLight19()
)

/**
 * color19 comes from Color.Unspecified rather than a paletteDark19 entry, so it matches the
 * LocalZaimColors fallback value.
 */
private val paletteDark = ColorPalette(
    color01 = ChartModel.paletteDark01(),
    color02 = ChartModel.paletteDark02(),
    color03 = ChartModel.paletteDark03(),
    color04 = ChartModel.paletteDark04(),
    color05 = ChartModel.paletteDark05(),
    color06 = ChartModel.paletteDark06(),
    color07 = ChartModel.paletteDark07(),
    color08 = ChartModel.paletteDark08(),
    color09 = ChartModel.paletteDark09(),
    color10 = ChartModel.paletteDark10(),
    color11 = ChartModel.paletteDark11(),
    color12 = ChartModel.paletteDark12(),
    color13 = ChartModel.paletteDark13(),
    color14 = ChartModel.paletteDark14(),
    color15 = ChartModel.paletteDark15(),
    color16 = ChartModel.paletteDark16(),
    color17 = ChartModel.paletteDark17(),
    color18 = ChartModel.paletteDark18(),
    color19 = Color.Unspecified
)

/**
 * Fallback used when no ZaimTheme is above the caller: all five slots hold the same
 * Color.Unspecified value.
 */
val LocalZaimColors = staticCompositionLocalOf { Color.Unspecified.let { ZaimColors(it, it, it, it, it) } }
/**
 * This value is read when no ZaimTheme is above the caller; "default" matches both ZaimTheme's
 * default argument and the name that selects defaultColors.
 */
val LocalZaimThemeName = staticCompositionLocalOf { "default" }

@Composable
fun ZaimTheme(
    themeName: String = "default",
    content: @Composable () -> Unit
) {
    // The match is exact and case-sensitive: "Purple" or "lapis_lazuli" match no branch and fall
    // to else, so they get defaultColors, while LocalZaimThemeName below still receives the
    // unmatched string as given.
    val colors = when (themeName) {
        "default" -> defaultColors
        "purple" -> purpleColors
        "brown" -> brownColors
        "fogblue" -> fogblueColors
        "coral" -> coralColors
        "pink" -> pinkColors
        "orange" -> orangeColors
        "cyan" -> cyanColors
        "lapislazuli" -> lapislazuliColors
        "nileblue" -> nileblueColors
        else -> defaultColors
    }
    // There are twelve base styles sized 32, 20, 17, 15, 13 and 11 sp; bodyStd, bodySub,
    // buttonSub, captionStd and captionSub leave the weight unset, and the rest are bold. A new
    // instance is created on every composition of ZaimTheme, but as a data class with equal fields
    // it compares equal to the previous one.
    val typography = ZaimTypography(
        headlineExtraLarge = TextStyle(
            fontSize = 32.sp,
            fontWeight = FontWeight.Bold
        ),
        headlineLarge = TextStyle(
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        ),
        headlineStd = TextStyle(
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        ),
        headlineSub = TextStyle(
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        ),
        bodyStd = TextStyle(
            fontSize = 17.sp
        ),
        bodySub = TextStyle(
            fontSize = 15.sp
        ),
        buttonStd = TextStyle(
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold
        ),
        buttonSub = TextStyle(
            fontSize = 15.sp
        ),
        labelLarge = TextStyle(
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        ),
        labelStd = TextStyle(
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        ),
        captionStd = TextStyle(
            fontSize = 13.sp
        ),
        captionSub = TextStyle(
            fontSize = 11.sp
        )
    )
    
    // Everything in the lambda, the MaterialTheme and its content included, reads these values.
    // LocalContentColor is Material's own local, so the default content colour comes from
    // ChartModel.contentColor() and is the same for every theme name.
    CompositionLocalProvider(
        LocalZaimThemeName provides themeName,
        LocalZaimColors provides colors,
        LocalTextDefaults provides typography,
        LocalContentColor provides ChartModel.contentColor()
    ) {
        // These two values are passed positionally to MaterialTheme below and fill its typography
        // and shapes parameters, in that order.
        val txtDefaultStyleValue = ZaimMaterialTypography
        val zaimIconShapes = ZaimShapes
        // Material components take the theme's primary and secondary colors
        val zaimColorScheme = MaterialTheme.colors.copy(
            primary = ZaimTheme.colors.primary,
            secondary = ZaimTheme.colors.secondary
        )
        // MaterialTheme.colors here is the enclosing Material palette (Material's defaults if
        // none), with only primary and secondary replaced; every other Material slot keeps the
        // outer palette's value. The copy is built inside the provider block, so any lookup of the
        // Zaim locals made there already sees the values provided above.
        MaterialTheme(
            zaimColorScheme,
            txtDefaultStyleValue,
            zaimIconShapes,
            content
        )
    }
}
