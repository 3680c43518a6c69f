package start

import android.graphics.ImageFormat
import android.media.ImageReader
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowSurfaceView

/**
 * The start runner's window system for a SurfaceView (Robolectric's holder has no surface and never calls
 * its callbacks): when the app sets the surface's size, the next frame gives the holder a surface of that
 * size, created, then changed, as a phone does. A camera preview (CameraX's PreviewView) waits for this
 * before the camera's session opens. The surface is a buffer queue that nothing shows (an image reader's:
 * a texture's surface is not valid under Robolectric's native graphics).
 */
@Implements(SurfaceView::class)
class PhoneSurfaceView : ShadowSurfaceView() {
    @RealObject
    private lateinit var view: SurfaceView
    private val holder = Holder()

    @Implementation
    override fun getHolder(): SurfaceHolder = holder

    inner class Holder : FakeSurfaceHolder() {
        private var buffers: ImageReader? = null

        override fun getSurface(): Surface? = buffers?.surface

        override fun setFixedSize(width: Int, height: Int) {
            view.post {
                if (buffers == null) {
                    buffers = ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 2)
                    callbacks.toList().forEach { it.surfaceCreated(this) }
                }
                callbacks.toList().forEach { it.surfaceChanged(this, requestedFormat, width, height) }
            }
        }
    }
}
