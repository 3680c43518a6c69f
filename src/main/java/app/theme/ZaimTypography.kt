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
) {
    // The names the screens read the styles under; names that mean the same style share one.
    val heading: TextStyle get() = headlineLarge
    val headline: TextStyle get() = heading
    val title: TextStyle get() = headlineStd
    val topBarTitle: TextStyle get() = title
    val headline6: TextStyle get() = title
    val sectionTitle: TextStyle get() = headlineSub
    val subhead: TextStyle get() = sectionTitle
    val accountItem: TextStyle get() = sectionTitle
    val body: TextStyle get() = bodyStd
    val body1: TextStyle get() = body
    val description: TextStyle get() = bodySub
    val table1: TextStyle get() = description
    val button: TextStyle get() = buttonStd
    val action: TextStyle get() = buttonSub
    val label: TextStyle get() = labelStd
    val balanceLabel: TextStyle get() = label
    val itemLabel: TextStyle get() = label
    val caption: TextStyle get() = captionStd
    val note: TextStyle get() = caption
    val small: TextStyle get() = captionSub
    fun linkLabel(): TextStyle = labelStd
    // The point transition rows, total and dialogs for the styles above.
    fun nameStyle(): TextStyle = bodyStd
    fun amountStyle(): TextStyle = headlineSub
    fun labelStyle(): TextStyle = labelStd
    fun titleStyle(): TextStyle = headlineStd
    fun bodyStyle(): TextStyle = bodyStd
    fun label(): TextStyle = labelStd
    // The connecting screen's names for the styles above.
    val titleMedium: TextStyle get() = headlineStd
    val titleSmall: TextStyle get() = headlineSub
    val bodyMedium: TextStyle get() = bodyStd
    val bodySmall: TextStyle get() = bodySub
    // The benefit screens' names for the styles above.
    val labelMedium: TextStyle get() = labelStd
    val titleStyle: TextStyle get() = headlineStd
    val bodyStyle: TextStyle get() = bodyStd
    val captionStyle: TextStyle get() = captionStd
    // The feedback dialog's button texts.
    val buttonStyle: TextStyle get() = buttonStd
    // The share-group history list's date header.
    val dateHeader: TextStyle get() = labelStd
    // The onboarding screens' names for the styles above.
    val h2: TextStyle get() = headlineLarge
    val h22Medium: TextStyle get() = headlineLarge
    val title3: TextStyle get() = buttonStd
    val a18medLineHeight25: TextStyle get() = bodyStd
    val buttonLabel: TextStyle get() = buttonStd
    val dialogTitle: TextStyle get() = headlineStd
    val amount: TextStyle get() = bodyStd
}
