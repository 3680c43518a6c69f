package questionnaire.component

import androidx.compose.ui.text.TextStyle
import app.theme.ZaimTypography

// The text styles the questionnaire list rows read from the theme's typography, each on the slot of
// its kind.
internal fun ZaimTypography.tagStyle(): TextStyle = captionStd
internal fun ZaimTypography.titleStyle(): TextStyle = bodyStd
internal fun ZaimTypography.dateStyle(): TextStyle = captionStd
internal fun ZaimTypography.resultTitleStyle(): TextStyle = bodyStd
internal val ZaimTypography.moreItemStyle: TextStyle get() = buttonStd
internal val ZaimTypography.dialogOptionStyle: TextStyle get() = buttonStd
