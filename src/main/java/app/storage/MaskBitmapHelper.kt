/*
 * Builds a bitmap the size of a view, dims it with semi-opaque black and cuts a fully transparent
 * circle at a given centre and radius, for use as a spotlight overlay.
 */
package app.storage

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View

object MaskBitmapHelper {

    @JvmStatic
    fun createCircleMask(maskView: View, centerX: Int, centerY: Int, radius: Int): Bitmap? {
        // A view that is not yet laid out has zero size, and createBitmap rejects zero dimensions,
        // so null is returned instead.
        if (maskView.width <= 0 || maskView.height <= 0) {
            return null
        }

        val maskBitmap = Bitmap.createBitmap(maskView.width, maskView.height, Bitmap.Config.ARGB_8888)
        val diameter = radius * 2
        // The oval's bounds run from centre minus radius to centre plus radius: centre (100, 200)
        // with radius 50 gives (50, 150, 150, 250).
        val maskRect = RectF((centerX - radius).toFloat(), (centerY - radius).toFloat(), (centerX - radius + diameter).toFloat(), (centerY - radius + diameter).toFloat())

        val paint = Paint().apply {
            color = Color.TRANSPARENT
            // CLEAR mode erases the pixels under the oval to full transparency whatever the paint
            // colour.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            isAntiAlias = true
        }

        val canvas = Canvas(maskBitmap)
        // Alpha 170 of 255 black covers the whole bitmap before the hole is erased, so the order
        // of these two calls matters.
        canvas.drawARGB(170, 0, 0, 0)
        canvas.drawOval(maskRect, paint)

        return maskBitmap
    }
}
