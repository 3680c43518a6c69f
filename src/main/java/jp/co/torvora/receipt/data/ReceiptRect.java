package jp.co.torvora.receipt.data;

import android.graphics.Point;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * レシート上の一つの矩形（四隅の座標）. Holder of one area of the receipt layout; the corners are
 * kept as points like CheckInfo's rect, and serialized as their coordinates the same way.
 */
public class ReceiptRect implements Serializable {

    private static final long serialVersionUID = 1L;

    private transient Point[] points = null;

    public Point[] getPoints() {
        return points;
    }

    public void setPoints(Point[] points) {
        this.points = points;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        CheckInfo.writePoints(out, points);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        points = CheckInfo.readPoints(in);
    }
}
