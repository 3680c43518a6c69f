/*
 * Both the frame and the dimming path are computed only in onSizeChanged, and every draw reuses
 * them. getFrame returns the same RectF the view draws, so its values change after each resize.
 */
package net.obsavan.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: dims everything outside a centred frame, the area where the
 * receipt should be placed, and outlines that frame.
 */
public class CameraOverlayView extends View {
    /**
     * The inset is this fraction of the shorter side and is applied on all four sides.
     */
    private static final float FRAME_INSET = 0.08f;

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final RectF frame = new RectF();

    public CameraOverlayView(Context context) {
        this(context, null);
    }

    public CameraOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Translucent black; an alpha of 0x99 is 153 of 255, about 60 percent.
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        // A 2 dp stroke converted to pixels.
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** The frame the receipt should fill, in this view's coordinates. */
    public RectF getFrame() {
        return frame;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, at 1080 by 1920 the inset is 86.4, so the frame spans from (86.4, 86.4) to
        // (993.6, 1833.6).
        float inset = Math.min(w, h) * FRAME_INSET;
        frame.set(inset, inset, w - inset, h - inset);
        // Without the reset, the rectangles from the previous size would stay in the path.
        dimPath.reset();
        // Under even-odd filling, points inside both rectangles are covered twice and left
        // unfilled, so only the border outside the frame is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, w, h, Path.Direction.CW);
        dimPath.addRect(frame, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dim is drawn first so the outline is drawn over it at full brightness.
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(frame, framePaint);
    }
}
