/*
 * Checks both directions of CropImageContract: createIntent turns a picked picture and UCrop
 * options into the crop screen's launch intent, and parseResult turns that screen's result back
 * into a Uri. The test reads the intent extras under UCrop's key strings and compares the output
 * target with ImageCropHelper.createTempUri, so the contract and the helper must agree on the temp
 * file.
 */
package app.storage

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The member dialog's crop step: a picked picture goes to the crop screen square, and its result comes back. */
@RunWith(RobolectricTestRunner::class)
class CropImageContractTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun aPickedPictureIsSentToTheCropScreenSquareIntoTheTempFileAndTheCropComesBack() {
        val contract = CropImageContract()
        val picked = Uri.parse("content://media/external/images/7")
        val options = UCrop.Options().apply { withAspectRatio(1f, 1f); withMaxResultSize(500, 500) }
        // The options fix a 1:1 ratio and a 500 pixel cap, and the intent must carry both the
        // picked Uri and the helper's temp Uri as the output.
        val intent = contract.createIntent(context, CropImageContract.CropInput(picked, options))
        assertEquals(picked, intent.getParcelableExtra<Uri>("com.yalantis.ucrop.InputUri"))
        assertEquals(ImageCropHelper.createTempUri(context), intent.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri"))
        assertEquals(500, intent.getIntExtra("com.yalantis.ucrop.MaxSizeX", 0))
        assertEquals("Crop image", intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText"))

        val cropped = Intent().putExtra("com.yalantis.ucrop.OutputUri", ImageCropHelper.createTempUri(context))
        // The output Uri is returned only for RESULT_OK. A cancel gives null even though the
        // intent still holds an output Uri.
        assertEquals(ImageCropHelper.createTempUri(context), contract.parseResult(Activity.RESULT_OK, cropped))
        assertNull(contract.parseResult(Activity.RESULT_CANCELED, cropped))
    }
}
