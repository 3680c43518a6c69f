package jp.co.torvora.receipt.data;

import android.graphics.Point;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The array is stored and returned as the same reference, so the caller can change it in place.
 * Point is not serializable: the rect is written as its corners' coordinates.
 */
public class CheckInfo implements Serializable {
    private transient Point [ ] rect = null;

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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        writePoints(out, rect);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        rect = readPoints(in);
    }

    /** Writes the count (-1 for null), then x and y of each point. */
    static void writePoints(ObjectOutputStream out, Point[] points) throws IOException {
        out.writeInt(points == null ? -1 : points.length);
        if (points != null) {
            for (Point point : points) {
                out.writeInt(point.x);
                out.writeInt(point.y);
            }
        }
    }

    static Point[] readPoints(ObjectInputStream in) throws IOException {
        int count = in.readInt();
        if (count < 0) {
            return null;
        }
        Point[] points = new Point[count];
        for (int i = 0; i < count; i++) {
            points[i] = new Point(in.readInt(), in.readInt());
        }
        return points;
    }
}
