package net.obsavan.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A round image (see {@link RoundImageView}) with a thin line drawn around its edge, as the
 * profile header shows its user image.
 */
public class CircleWithLineImageView extends RoundImageView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleWithLineImageView(Context context) {
        this(context, null);
    }

    public CircleWithLineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = linePaint.getStrokeWidth() / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - half, linePaint);
    }
}
