/*
 * Clips the layout's children to a rounded rectangle. The corner radius comes from a styled
 * attribute or from setCornerRadius. onSizeChanged sets the rectangle to the view bounds and
 * rebuilds the path, and dispatchDraw clips the canvas to that path before drawing the children.
 */
package net.obsavan.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import net.obsavan.android.R;

public class RoundClipFrameLayout extends FrameLayout {
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private int cornerRadius;

    public RoundClipFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundClipFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.RoundClipFrameLayout, defStyleAttr, 0);

        // Index 0 is the first attribute of the RoundClipFrameLayout styleable; when it is unset
        // the radius is 0, which gives square corners.
        cornerRadius = a.getDimensionPixelSize(0, 0);

        a.recycle();
    }

    /**
     * Builds from clipRect, so the result depends on the last size; before the first onSizeChanged
     * the rect is empty and so is the path.
     */
    private void updateClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Saving and restoring to this count keeps the clip from affecting anything drawn after
        // the children.
        int saveCount = canvas.save();

        // Below API 18 the clip is skipped and the children draw unclipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            canvas.clipPath(clipPath);
        }

        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        clipRect.set(0, 0, w, h);
        updateClipPath();
    }
    
    /**
     * An unchanged radius does nothing; otherwise the path is rebuilt and the view invalidated so
     * the next draw uses the new corners.
     */
    public void setCornerRadius(int cornerRadius) {
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;

            updateClipPath();
            invalidate();
        }
    }
}
