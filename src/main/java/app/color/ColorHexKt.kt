package app.color

import graphics.ChartTheme

/**
 * Channels are scaled from 0..1 to 0..255 and truncated. For example, red 1.0, green 0.5 and blue
 * 0 give "#ff7f00".
 */
fun Long.toHexString(): String =
    "#%02x%02x%02x".format(
        (ChartTheme.red(this) * 255).toInt(),
        (ChartTheme.green(this) * 255).toInt(),
        (ChartTheme.blue(this) * 255).toInt()
    )
