/*
 * An Activity Result contract that opens the UCrop screen on an input image and returns the
 * cropped image's Uri. createIntent starts from default options: a white-on-black toolbar with a
 * localized title. It merges the caller's Options bundle over them and sends the output to a new
 * temporary Uri. parseResult returns UCrop's output Uri only for RESULT_OK with a non-null intent,
 * and null otherwise.
 */
package app.storage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.ContextCompat
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCrop.Options
import net.obsavan.android.R

class CropImageContract : ActivityResultContract<CropImageContract.CropInput, Uri?>() {

    class CropInput(val input: Uri, val options: Options)

    private fun buildCropOptions(ctx: Context): Options {
        val options: Options = Options()
        options.setToolbarWidgetColor(ContextCompat.getColor(ctx, android.R.color.white))
        options.setToolbarColor(ContextCompat.getColor(ctx, android.R.color.black))
        options.setToolbarTitle(ctx.getString(R.string.cmn_image_crop))
        return options
    }

    override fun createIntent(context: Context, input: CropInput): Intent {
        return buildCropIntent(context, input)
    }

    fun buildCropIntent(context: Context, input: CropInput): Intent {
        // Each launch gets a fresh temporary destination for the cropped output.
        val destinationUri = DeviceInfoResult.createTempUri(context)
        val options = buildCropOptions(context)
        // The caller's bundle is merged after the defaults, so any key the caller sets overrides
        // the default toolbar settings.
        options.getOptionBundle().putAll(input.options.getOptionBundle())
        return UCrop.of(input.input, destinationUri).withOptions(options).getIntent(context)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
        if (intent == null) {
            return null
        }
        return if (resultCode == Activity.RESULT_OK) UCrop.getOutput(intent) else null
    }
}
