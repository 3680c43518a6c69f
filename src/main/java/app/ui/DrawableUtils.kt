/*
 * Packs a drawable's intrinsic width and height into one Long and lazily supplies a Handler bound
 * to the main Looper. Both public members delegate to private helpers.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.util.packFloats
import kotlin.LazyThreadSafetyMode

fun packedSize(drawable: Drawable): Long {
    return computeSize(drawable)
}

val mainHandler: Handler
    get() = requireMainHandler()

/**
 * Created on first access of mainHandler; NONE mode takes no lock while initializing.
 */
private val MAIN_HANDLER_LAZY = lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

// Packed intrinsic size of the drawable, or the unspecified size when it has no intrinsic dimensions
private fun computeSize(drawable: Drawable): Long {
    val width = drawable.intrinsicWidth
    val height = drawable.intrinsicHeight
    // A 24x48 drawable packs (24f, 48f); -1 on either side gives the NaN pair instead.
    return if (width >= 0 && height >= 0) {
        packFloats(width.toFloat(), height.toFloat())
    } else {
        packFloats(Float.NaN, Float.NaN)
    }
}

private fun requireMainHandler(): Handler {
    return MAIN_HANDLER_LAZY.value
}
