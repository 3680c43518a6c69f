package jp.co.torvora.receipt.data;

import android.graphics.Point;

import java.io.Serializable;

/**
 * The array is stored and returned as the same reference, so the caller can change it in place.
 */
public class CheckInfo implements Serializable {
    private Point [ ] rect = null;

    public Point [ ] getRect() {
        return rect;
    }

    /**
     * レシート矩形
     * @param r
     */
    public void setRect( Point [ ] r ) {
        rect = r;
    }
}
