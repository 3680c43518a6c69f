/*
 * Runs a real crop from start to finish. A 1200 by 800 red PNG is written to the cache, and the
 * square crop intent from ImageCropHelper is handed to UCropActivity. The activity's result is
 * then read back through CropImageContract. NATIVE graphics mode makes Bitmap encode and decode
 * real pixels, so the output file's size and colour can be checked.
 */
package app.storage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.yalantis.ucrop.UCropActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCropTest {

    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Only create is run, and the code and intent the activity set are then read from its shadow.
     * Whatever result the test checks must therefore already be set once create returns.
     */
    private fun crop(request: android.content.Intent): Pair<Int, android.content.Intent?> {
        val activity = Robolectric.buildActivity(UCropActivity::class.java, request).create().get()
        val shadow = shadowOf(activity)
        return shadow.resultCode to shadow.resultIntent
    }

    @Test
    fun squareCropOfAPickedPhotoComesBackThroughTheContractAsA500PixelSquare() {
        val photo = File(context.cacheDir, "photo.png")
        Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, photo.outputStream())
        // The crop is written to dest, and dest must be the Uri that parseResult returns.
        val dest = ImageCropHelper.getTempUri(context)

        val (code, result) = crop(ImageCropHelper.buildSquareCropIntent(Uri.fromFile(photo), dest, context))
        val output = CropImageContract().parseResult(code, result)

        assertEquals(dest, output)
        val cropped = File(output!!.path!!).inputStream().use { BitmapFactory.decodeStream(it) }
        // A 500 by 500 result from a 1200 by 800 source shows that the intent asked for a square
        // and capped its size.
        assertEquals(500 to 500, cropped.width to cropped.height)
        // JPEG: red within a few levels
        val pixel = cropped.getPixel(250, 250)
        // The thresholds leave room for lossy encoding: the centre pixel need only read above 240
        // red and below 16 green and blue.
        assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16)
    }
}
