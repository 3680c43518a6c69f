package colorparse

import app.storage.UiUtils

/** The ARGB value of a "#RRGGBB" colour code. */
fun parseColorCode(code: String): Int = UiUtils.toColorInt(code)
