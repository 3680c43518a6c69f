package jp.co.torvora.receipt.data;

import android.graphics.Point;

import java.io.Serializable;

/**
 * レシート上の一つの矩形（四隅の座標）. Holder of one area of the receipt layout; the corners are
 * kept as points like CheckInfo's rect.
 */
public class ReceiptRect implements Serializable {

    private static final long serialVersionUID = 1L;

    private Point[] points = null;

    public Point[] getPoints() {
        return points;
    }

    public void setPoints(Point[] points) {
        this.points = points;
    }
}
