package chart

/**
 * Colours of the chart screens' surfaces. The background is transparent: a window painted with it
 * shows only what its content draws (a dialog's own rounded card, no frame around it).
 */
object ChartTheme {
    /** The background colour as an ARGB value (fully transparent). */
    fun background(): Long = 0x00000000L
}
