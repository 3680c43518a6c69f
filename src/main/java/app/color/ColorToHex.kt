package app.color

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.storage.UiUtils

/** The colour as a "#RRGGBB" code, the form share groups store member colours in. */
fun Color.toHexString(): String = UiUtils.toHexString(toArgb())
