/*
 * Draws a drawer arrow icon with a badge in its top-right corner. The badge is a bitmap icon when
 * showIcon is set, otherwise a dot when showCircle is set. Both flags start true, so the icon wins
 * until setShowIcon(false) is called. The setters redraw only when a flag actually changes, and
 * the shared badgePaint has its color reset on each draw.
 */
package app.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.core.content.ContextCompat
import app.res.R.color as ColorR
import app.res.R.drawable as DrawableR
import app.storage.UiUtils

class BadgeArrowDrawable(private val context: Context) : DrawerArrowDrawable(context) {

    companion object

    private val badgePaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, ColorR.drawer_badge_dot)
        isAntiAlias = true
    }
    private var showCircle: Boolean = true
    private var showIcon: Boolean = true

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (showCircle || showIcon) {
            val bounds = getBounds()
            // The badge centre sits at 90% of the width and 10% of the height, for example (86.4,
            // 9.6) for 96×96 bounds.
            val badgeCenterX = bounds.width() * 0.9f
            val badgeCenterY = bounds.height() * 0.1f
            if (showIcon) {
                badgePaint.color = ContextCompat.getColor(context, ColorR.drawer_badge_icon_tint)
                val w = bounds.width() * 0.3f
                val h = bounds.height() * 0.3f
                // The bitmap's top-left corner is offset up and left from the badge centre by 30%
                // of the bounds' width and height.
                canvas.drawBitmap(UiUtils.getBitmapFromDrawable(context, DrawableR.drawer_badge_icon), badgeCenterX - w, badgeCenterY - h, badgePaint)

            } else if (showCircle) {
                badgePaint.color = ContextCompat.getColor(context, ColorR.drawer_badge_dot)
                canvas.drawCircle(badgeCenterX, badgeCenterY, bounds.width() * 0.2f, badgePaint)
            }
        }
    }

    fun setShowIcon(show: Boolean) {
        if (showIcon != show) {
            showIcon = show
            invalidateSelf()
        }
    }

    fun setShowCircle(show: Boolean) {
        if (showCircle != show) {
            showCircle = show
            invalidateSelf()
        }
    }
}
