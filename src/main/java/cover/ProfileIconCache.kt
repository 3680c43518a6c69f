/*
 * Writes a drawable resource as a PNG temp file in the app cache directory, and exposes a cache
 * Uri from StorageHelper.
 */
package cover

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import app.storage.StorageHelper
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfileIconCache(
    private val context: Context,
) {
    val cacheUri: Uri get() = StorageHelper.cacheUri(context)

    suspend fun createTempIconFile(@DrawableRes resId: Int): File {
        val drawable = ContextCompat.getDrawable(context, resId)
            ?: throw IllegalStateException("Could not get Drawable corresponding to resId")
        // Only bitmap drawables pass this cast, and any other kind throws ClassCastException.
        val bitmap = (drawable as BitmapDrawable).bitmap
        val file = withContext(Dispatchers.IO) {
            // A null suffix gives the file a .tmp ending.
            File.createTempFile("ic_usr_prof", null, context.cacheDir)
        }
        withContext(Dispatchers.IO) {
            // use closes the stream even if compress throws, and PNG ignores the quality value.
            FileOutputStream(file).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            }
        }
        return file
    }

    companion object
}
