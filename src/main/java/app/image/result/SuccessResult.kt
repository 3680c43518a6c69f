/*
 * Holds a successful image load: the drawable, whether it came from cache, and the data source it
 * was loaded from.
 */
package app.image.result

import android.graphics.drawable.Drawable
import coil.decode.DataSource

class SuccessResult(
        /** The output image. */
        val drawable: Drawable,
        val isCached: Boolean,
        /** The data source that the image was loaded from. */
        val dataSource: DataSource
) : ImageResult() {

    /**
     * Equal when all three fields match; drawables compare by Drawable's own equals.
     */
    override fun equals(other: Any?) = this === other || other is SuccessResult
            && drawable == other.drawable
            && isCached == other.isCached
            && dataSource == other.dataSource

    /**
     * Mixes the same three fields as equals with multiplier 31, so equal results give equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + isCached.hashCode()
        result = 31 * result + dataSource.hashCode()
        return result
    }

}
