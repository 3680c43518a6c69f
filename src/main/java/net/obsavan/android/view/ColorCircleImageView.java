package net.obsavan.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view drawn over a filled circle of one colour (a category or card colour); the circle's
 * colour and alpha are set by data binding.
 */
public class ColorCircleImageView extends AppCompatImageView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderColor;

    public ColorCircleImageView(Context context) {
        super(context);
        circlePaint.setColor(Color.GRAY);
    }

    public ColorCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.GRAY);
    }

    public ColorCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(Color.GRAY);
    }

    /** Sets the circle colour; the alpha set by {@link #setCircleAlpha} is kept. */
    public void setCircleColor(int color) {
        int alpha = circlePaint.getAlpha();
        circlePaint.setColor(color);
        circlePaint.setAlpha(alpha);
        invalidate();
    }

    private int circleColorResId;

    /** The colour resource last set with {@link #setCircleColorResId}; 0 when none. */
    public int getCircleColorResId() {
        return circleColorResId;
    }

    /** Sets the circle colour from a colour resource. */
    public void setCircleColorResId(int colorResId) {
        circleColorResId = colorResId;
        setCircleColor(androidx.core.content.ContextCompat.getColor(getContext(), colorResId));
    }

    /** Colour of a thin ring around the circle; 0 (transparent) draws none. */
    public void setCircleBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    /** Alpha of the circle, 0 (clear) to 255 (opaque). */
    public void setCircleAlpha(int alpha) {
        circlePaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        if (borderColor != 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2f);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - 1f, borderPaint);
        }
        super.onDraw(canvas);
    }
}
