/*
 * Fills the view with a solid colour and clears a transparent circle through it, using dimensions
 * and flags read once from styled attributes. draw first paints the full rectangle and then draws
 * the circle with a CLEAR transfer mode. The hardware layer keeps the cleared pixels inside the
 * view's own layer, so the circle becomes transparent there.
 */
package net.obsavan.android.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import net.obsavan.android.R

class HollowedOutMaskedView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var color: Int = 0
    private var radius: Float = 0.0f
    private var centerX: Float = 0.0f
    private var centerY: Float = 0.0f
    private var centerHorizontally: Boolean = false
    private var fromBottom: Boolean = false

    private val maskPaint: Paint = Paint()
    private val clearPaint: Paint = Paint()

    init {
        loadAttributes(context, attrs, 0)
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.HollowedOutMaskedView, defStyleAttr, 0)
        // Unset colour falls back to opaque white. Unset dimensions fall back to 0, and a radius
        // of 0 leaves no visible hole.
        color = attributes.getColor(R.styleable.HollowedOutMaskedView_hom_color, 0xFFFFFFFF.toInt())
        centerX = attributes.getDimension(R.styleable.HollowedOutMaskedView_hom_centerX, 0.0f)
        centerY = attributes.getDimension(R.styleable.HollowedOutMaskedView_hom_centerY, 0.0f)
        radius = attributes.getDimension(R.styleable.HollowedOutMaskedView_hom_radius, 0.0f)
        fromBottom = attributes.getBoolean(R.styleable.HollowedOutMaskedView_hom_fromBottom, false)
        centerHorizontally = attributes.getBoolean(R.styleable.HollowedOutMaskedView_hom_centerHorizontally, false)
        attributes.recycle()
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        if (canvas == null) {
            return
        }

        setLayerType(LAYER_TYPE_HARDWARE, null)

        maskPaint.color = color
        canvas.drawRect(0.0f, 0.0f, width.toFloat(), height.toFloat(), maskPaint)

        clearPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)

        // Centering horizontally ignores centerX, and integer division rounds down, so a width of
        // 1081 gives x = 540. With fromBottom, centerY is measured up from the bottom edge: a
        // height of 800 and centerY of 100 gives y = 700.
        canvas.drawCircle((if (centerHorizontally) (width / 2).toFloat() else centerX), if (fromBottom) height - centerY else centerY, radius, clearPaint)
    }
}
