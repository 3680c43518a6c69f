/*
 * Holds one shared ShapeSet, built once at class load from three shapes of 4 dp, 4 dp and 0 dp, in
 * that order.
 */
package app.theme;

import j4.DpKt;

import q1.CommonDefaultsKt;

import x1.ShapeSet;

public abstract class DefaultSpacing {
    private static final ShapeSet spacing;

    static {
        float dp;
        spacing = new ShapeSet(CommonDefaultsKt.shapeOf(DpKt.dp(dp = 4)), CommonDefaultsKt.shapeOf(DpKt.dp(dp)), CommonDefaultsKt.shapeOf(DpKt.dp(0)));
    }

    public static final ShapeSet getSpacing() {
        return spacing;
    }
}
