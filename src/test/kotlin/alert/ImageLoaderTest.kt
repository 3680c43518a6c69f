/*
 * Writes an 8×8 red PNG into the cache directory and gives an ImageView a 32×32 layout. It then
 * asks ImageLoader.reloadImage to load the file's URI into that view. The test idles the main
 * looper in 20 ms steps for up to 5 seconds, until a drawable appears.
 */
package alert

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A picked picture, rewritten by the crop, shows in the member icon through Glide. */
@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {
    @Test
    fun aCroppedPictureReloadsIntoTheIcon() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val file = File(context.cacheDir, "crop.png")
        // PNG is lossless, so the quality value of 100 has no effect.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A non-zero layout gives Glide a target size to load into.
        val icon = ImageView(context).apply { layout(0, 0, 32, 32) }
        ImageLoader.reloadImage(context, android.net.Uri.fromFile(file).toString(), icon)
        val end = System.currentTimeMillis() + 5000
        // The loop ends at the first drawable or after 5 seconds, whichever comes first. If none
        // arrived, the assertion below fails.
        while (icon.drawable == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(icon.drawable)
    }
}
