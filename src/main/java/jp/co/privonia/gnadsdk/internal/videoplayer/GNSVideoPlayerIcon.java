/*
 * Draws the video player's button bitmaps in code. Each public getter builds a fresh 64 by 64 ARGB
 * bitmap through base(), which fills a translucent black circle and prepares a white stroke paint.
 * The getter then draws its own shapes on that canvas. No bitmap is cached, so every call
 * allocates a new one.
 */
package jp.co.privonia.gnadsdk.internal.videoplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The player's button images (close, replay, mute, unmute), drawn in code as white shapes on a
 * dark round background.
 */
public class GNSVideoPlayerIcon {
    /**
     * Every coordinate below is a fraction of this size. For example, 0.3 and 0.7 give 19.2 and
     * 44.8 pixels.
     */
    private static final int SIZE = 64;

    private GNSVideoPlayerIcon() {
    }

    /**
     * Java returns only one value, so the canvas comes back through the one-slot array. The
     * caller's paint is set up in place: white, anti-aliased, stroke style, width 64/12, about 5.3
     * pixels.
     */
    private static Bitmap base(Canvas[] canvasOut, Paint paintOut) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(Color.argb(160, 0, 0, 0));
        // The circle's radius is half the size, so it touches all four edges of the bitmap.
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, background);
        paintOut.setAntiAlias(true);
        paintOut.setColor(Color.WHITE);
        paintOut.setStrokeWidth(SIZE / 12f);
        paintOut.setStyle(Paint.Style.STROKE);
        canvasOut[0] = canvas;
        return bitmap;
    }

    public static Bitmap getBitmapClose() {
        Canvas[] c = new Canvas[1];
        Paint p = new Paint();
        Bitmap bitmap = base(c, p);
        float a = SIZE * 0.3f, b = SIZE * 0.7f;
        // The two diagonals between 30% and 70% of the size cross at the centre to form the close
        // mark.
        c[0].drawLine(a, a, b, b, p);
        c[0].drawLine(a, b, b, a, p);
        return bitmap;
    }

    public static Bitmap getBitmapReplay() {
        Canvas[] c = new Canvas[1];
        Paint p = new Paint();
        Bitmap bitmap = base(c, p);
        // Angles run clockwise from three o'clock. Starting at -60 and sweeping 300 degrees stops
        // at 240, which leaves a gap near the top for the arrowhead.
        c[0].drawArc(SIZE * 0.28f, SIZE * 0.28f, SIZE * 0.72f, SIZE * 0.72f, -60, 300, false, p);
        Path arrow = new Path();
        arrow.moveTo(SIZE * 0.62f, SIZE * 0.18f);
        arrow.lineTo(SIZE * 0.74f, SIZE * 0.34f);
        arrow.lineTo(SIZE * 0.56f, SIZE * 0.38f);
        // The style switches only after the arc is drawn, so the ring stays an outline and only
        // the triangle is filled.
        p.setStyle(Paint.Style.FILL);
        c[0].drawPath(arrow, p);
        return bitmap;
    }

    private static Bitmap speaker(boolean muted) {
        Canvas[] c = new Canvas[1];
        Paint p = new Paint();
        Bitmap bitmap = base(c, p);
        Path body = new Path();
        body.moveTo(SIZE * 0.22f, SIZE * 0.40f);
        body.lineTo(SIZE * 0.34f, SIZE * 0.40f);
        body.lineTo(SIZE * 0.50f, SIZE * 0.26f);
        body.lineTo(SIZE * 0.50f, SIZE * 0.74f);
        body.lineTo(SIZE * 0.34f, SIZE * 0.60f);
        body.lineTo(SIZE * 0.22f, SIZE * 0.60f);
        body.close();
        // A copy is used for the filled speaker body, so p keeps its stroke style for the lines
        // and arc drawn after it.
        Paint fill = new Paint(p);
        fill.setStyle(Paint.Style.FILL);
        c[0].drawPath(body, fill);
        if (muted) {
            // The muted icon draws a cross to the right of the speaker in place of the sound arc.
            c[0].drawLine(SIZE * 0.58f, SIZE * 0.38f, SIZE * 0.78f, SIZE * 0.62f, p);
            c[0].drawLine(SIZE * 0.58f, SIZE * 0.62f, SIZE * 0.78f, SIZE * 0.38f, p);
        } else {
            c[0].drawArc(SIZE * 0.40f, SIZE * 0.34f, SIZE * 0.70f, SIZE * 0.66f, -50, 100, false, p);
        }
        return bitmap;
    }

    /** Shown while the sound is off. */
    public static Bitmap getBitmapMute() {
        return speaker(true);
    }

    /** Shown while the sound is on. */
    public static Bitmap getBitmapUmmute() {
        return speaker(false);
    }
}
