/*
 * Checks what the receipt analysis view model reports for a camera shot in long mode and for a
 * picked file that holds no image. Native graphics mode gives real bitmap encoding and decoding.
 * The view model posts one-shot results that nextResult polls and consumes. Each result pairs the
 * analysis mode with success or failure.
 */
package net.obsavan.android.viewmodel

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.StorageSettingRepositoryProvider
import java.io.ByteArrayOutputStream
import java.io.File
import net.obsavan.android.data.receipt.ReceiptAnalyzer.AnalyzeResult
import net.obsavan.android.viewmodel.ReceiptAnalyzeViewModel.AnalyzeMode
import net.obsavan.android.viewmodel.ReceiptAnalyzeViewModel.ReceiptAnalyzeResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The receipt camera page's view model, made as the app's view-model factory makes it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ReceiptAnalyzeViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Created with each test instance, so every test starts from a fresh view model in normal
     * mode.
     */
    private val viewModel = ReceiptAnalyzeViewModel(app, StorageSettingRepositoryProvider.get(app))

    private fun nextResult(): ReceiptAnalyzeResult {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            (viewModel.analyzeResult.value?.consume() as ReceiptAnalyzeResult?)?.let { return it }
            Thread.sleep(50)
        }
        // Up to 100 rounds of 50 ms before giving up.
        error("no analysis result")
    }

    @Test
    fun inLongModeAShotIsKeptAsAPageOfTheReceipt() {
        // Switches to long mode; the idle lets the switch settle before the shot is analysed.
        viewModel.toggleLongReceiptMode()
        shadowOf(Looper.getMainLooper()).idle()
        val shot = ByteArrayOutputStream().also {
            // A blank 60×120 bitmap compressed to JPEG at quality 90 gives real image bytes to
            // analyse.
            Bitmap.createBitmap(60, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()

        viewModel.analyzeImage(app, shot, 90, 0.8)

        assertEquals(ReceiptAnalyzeResult(AnalyzeMode.LONG, AnalyzeResult.SUCCESS, null), nextResult())
    }

    @Test
    fun aPickedFileThatIsNoImageFailsInNormalMode() {
        // Text written under a .jpg name, so the file cannot be decoded as an image.
        val picked = File(app.cacheDir, "picked.jpg").apply { writeText("not an image") }

        viewModel.analyzeUri(app, Uri.fromFile(picked), true)

        assertEquals(ReceiptAnalyzeResult(AnalyzeMode.NORMAL, AnalyzeResult.FAILURE, null), nextResult())
    }
}
