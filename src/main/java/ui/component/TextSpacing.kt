package ui.component

import androidx.compose.ui.unit.TextUnit

/** The size range AutoSizeText shrinks through: largest size, smallest size, step. */
typealias TextSpacing = AutoSizeRange

fun TextSpacing.maxFontSize(): TextUnit = max

fun TextSpacing.minFontSize(): TextUnit = min

fun TextSpacing.fontSizeStep(): TextUnit = step
