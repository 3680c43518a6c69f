/*
 * Draws a square bitmap that is 48 dp on a side. Set iconRes and labelRes before calling build. A
 * value of 0 for either one skips that layer. Each build call returns a new bitmap.
 */
package alert

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Draws a home-screen shortcut's icon: the background drawable, the shortcut's icon centred on it
 * at half its size, and the small label (when set) along the bottom.
 */
class ShortcutIconBuilder(
    private val context: Context,
    @DrawableRes private val backgroundRes: Int,
) {
    @DrawableRes
    var iconRes: Int = 0

    @StringRes
    var labelRes: Int = 0

    fun build(): Bitmap {
        // 48 dp converted to pixels; at density 2.0 this is 96 px. It is kept at a minimum of 1 so
        // that createBitmap never gets a zero size.
        val size = (48 * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // If the background drawable cannot be found, the bitmap stays transparent under the icon
        // and label.
        ContextCompat.getDrawable(context, backgroundRes)?.apply {
            setBounds(0, 0, size, size)
            draw(canvas)
        }
        if (iconRes != 0) {
            ContextCompat.getDrawable(context, iconRes)?.apply {
                // At 96 px the bounds run from 24 to 72, giving a 48 px square in the middle.
                setBounds(size / 4, size / 4, size * 3 / 4, size * 3 / 4)
                draw(canvas)
            }
        }
        if (labelRes != 0) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                // One fifth of the side; at 96 px the text is 19.2 px tall.
                textSize = size / 5f
                textAlign = Paint.Align.CENTER
            }
            // The baseline sits one descent above the bottom edge, so descenders stay inside the
            // bitmap, and the text is centred on the middle column.
            canvas.drawText(context.getString(labelRes), size / 2f, size - paint.descent(), paint)
        }
        return bitmap
    }
}
