package imageviewer

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isSpecified
import kotlin.math.min

/**
 * The zoom and pan of one page of [ImageViewer] (written from its calls in ZoomableImage): the
 * image is fitted into the page, can be zoomed from 1x to [MAX_SCALE] around the gesture's centre
 * and panned only as far as its zoomed edges reach the page's edges. A drag the image can't follow
 * is left to the pager.
 */
class PageSaveInfo {
    var scale by mutableFloatStateOf(1f)
        private set
    var offsetX by mutableFloatStateOf(0f)
        private set
    var offsetY by mutableFloatStateOf(0f)
        private set

    private var containerSize = Size.Zero
    private var imageSize = Size.Unspecified

    fun setContainerSize(size: Size) {
        containerSize = size
        clampOffsets()
    }

    fun setImageSize(size: Size) {
        imageSize = size
        clampOffsets()
    }

    fun startGesture() {
    }

    /** A zoom is always taken; a pan only while the zoomed image can still move that way. */
    fun canZoomOrPan(pan: Offset, zoom: Float): Boolean {
        if (zoom != 1f) return true
        if (scale <= 1f) return false
        val (maxX, maxY) = maxOffsets(scale)
        val canX = pan.x != 0f && (if (pan.x > 0f) offsetX < maxX else offsetX > -maxX)
        val canY = pan.y != 0f && (if (pan.y > 0f) offsetY < maxY else offsetY > -maxY)
        return canX || canY
    }

    suspend fun zoomBy(pan: Offset, zoom: Float, centroid: Offset, timeMillis: Long) {
        val newScale = (scale * zoom).coerceIn(MIN_GESTURE_SCALE, MAX_SCALE)
        // The point under the centroid stays under it: offsets are measured from the page centre.
        val centre = Offset(containerSize.width / 2f, containerSize.height / 2f)
        val fromCentre = centroid - centre
        val factor = newScale / scale
        offsetX = (offsetX - fromCentre.x) * factor + fromCentre.x + pan.x
        offsetY = (offsetY - fromCentre.y) * factor + fromCentre.y + pan.y
        scale = newScale
        clampOffsets()
    }

    /** A gesture that left the image smaller than the page springs it back to fit. */
    suspend fun endGesture() {
        if (scale < 1f) resetZoom() else clampOffsets()
    }

    suspend fun resetZoom() {
        scale = 1f
        offsetX = 0f
        offsetY = 0f
    }

    private fun clampOffsets() {
        val (maxX, maxY) = maxOffsets(maxOf(scale, 1f))
        offsetX = offsetX.coerceIn(-maxX, maxX)
        offsetY = offsetY.coerceIn(-maxY, maxY)
    }

    /** How far the zoomed, fitted image reaches past the page on each side. */
    private fun maxOffsets(atScale: Float): Pair<Float, Float> {
        if (containerSize.width <= 0f || containerSize.height <= 0f) return 0f to 0f
        val fitted = if (imageSize.isSpecified && imageSize.width > 0f && imageSize.height > 0f) {
            val fit = min(containerSize.width / imageSize.width, containerSize.height / imageSize.height)
            Size(imageSize.width * fit, imageSize.height * fit)
        } else {
            containerSize
        }
        val maxX = ((fitted.width * atScale - containerSize.width) / 2f).coerceAtLeast(0f)
        val maxY = ((fitted.height * atScale - containerSize.height) / 2f).coerceAtLeast(0f)
        return maxX to maxY
    }

    private companion object {
        const val MAX_SCALE = 5f
        const val MIN_GESTURE_SCALE = 0.5f
    }
}
