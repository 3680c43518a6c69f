/*
 * Converts the Long, read as a Compose Color's packed value, into a lowercase "#rrggbb" string,
 * dropping alpha.
 */
package app.color

import androidx.compose.ui.graphics.Color

fun Long.toHexString(): String =
    "#%02x%02x%02x".format(
        (Color(toULong()).red * 255).toInt(),
        (Color(toULong()).green * 255).toInt(),
        (Color(toULong()).blue * 255).toInt()
    )
