/*
 * Returns the ImageLoader produced by calling d() on a new ImageLoader.Builder for the given
 * context.
 */
package coil;

import android.content.Context;

public abstract class b_2 {
    public static final ImageLoader a(Context context) {
        return (new ImageLoader.Builder(context)).d();
    }
}
