package colorformat

import androidx.compose.ui.graphics.Color
import app.color.toHexString as hexOf

/** The colour as a "#RRGGBB" code. */
fun toHexString(color: Color): String = color.hexOf()
