package b5

import android.content.res.TypedArray

/**
 * Colours of the asset chart's slices and rows, read from the colour table by the slice's index.
 */
object ChartColors {
    fun colorAt(colors: TypedArray, index: Int): Int = colors.getColor(index, 0)
}
