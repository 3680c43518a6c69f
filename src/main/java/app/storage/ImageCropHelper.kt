/*
 * Builds the intents and file URIs for picking an image, taking a camera photo and cropping with
 * uCrop, and tracks temporary copies so they can be removed later. Each crop builder first runs
 * validateImageUri, which opens and decodes the image through the content resolver and shows a
 * toast when the URI is null or unreadable. getCropIntent then returns null on that failure, while
 * the build methods throw. copyToTempUri records each copy's path in a shared list that
 * deleteTempFiles sweeps and resets. Several members are plain aliases for the names the picture
 * screens use.
 */
package app.storage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.firebase.AppContextHolder
import logging.Logger
import app.permission.ReceiptExporter
import app.res.R
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/** The crop helper under the name the picture screens call it by. */
typealias DeviceInfoResult = ImageCropHelper

object ImageCropHelper {
    /**
     * Holds paths added by copyToTempUri. deleteTempFiles uses each entry only to find a directory
     * to sweep, then replaces the list.
     */
    private var tempFiles: MutableList<String> = ArrayList()

    /**
     * 画像を同じディレクトリの group_<時刻>.tmp にコピーし、そのURIを返す。
     * コピー先のパスは deleteTempFiles で削除できるよう記録しておく。
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyToTempUri(imageFileUri: Uri): Uri {
        // Without a file path there is nothing to copy, so the original URI is returned and
        // nothing is recorded.
        if (imageFileUri.path == null) {
            return imageFileUri
        }
        // Replaces the last path segment so the copy sits beside the original: at 12345 ms,
        // /a/b/photo.jpg becomes /a/b/group_12345.tmp.
        val tempPath = imageFileUri.path!!
                .replaceFirst("/[^/]+\$".toRegex(), "/group_" + System.currentTimeMillis() + ".tmp")
        val tempFile = File(tempPath)
        tempFiles.add(tempPath)
        // Overwrites any file already at that path, which happens if two calls fall in the same
        // millisecond.
        File(imageFileUri.path).copyTo(tempFile, true)
        // Keeps the original scheme and swaps in the new path.
        return Uri.parse(imageFileUri.scheme + "://" + tempPath)
    }

    @JvmStatic
    fun getCropIntent(uri: Uri?, dest: Uri, activity: Activity): Intent? {
        // On null the user has already seen a toast, so the caller gets null instead of an
        // exception.
        val validUri = validateImageUri(uri, activity)
        return if (validUri != null) {
            // Same square crop capped at 500x500 as buildSquareCropIntent; only the failure
            // handling differs.
            val uCrop = UCrop.of(validUri, dest)
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(500, 500)
                    .withOptions(createCropOptions(activity))
            uCrop.getIntent(activity)
        } else {
            null
        }
    }

    /**
     * 編集前の画像URIから、編集後の画像をdestに保存するトリミング用のIntentを生成する
     */
    @JvmStatic
    fun buildCropIntent(uri: Uri?, dest: Uri, context: Context): Intent {
        // Unlike the square variant, no aspect ratio or size cap is set, so the user crops freely.
        val validUri = validateImageUri(uri, context)
        if (validUri == null) {
            throw FileNotFoundException("The image file did not exist in the URI passed to the image picker.")
        }
        val uCrop = UCrop.of(validUri, dest).withOptions(createCropOptions(context))
        return uCrop.getIntent(context)
    }

    /**
     * カメラからの写真のアウトプットURIを取得する。
     */
    @JvmStatic
    fun createCameraOutputUri(context: Context): Uri {
        val outputDir = ReceiptExporter.getAppPicturesDir(context)
        val outputFile = File(outputDir, "camera_output.jpeg")
        // Deleting and recreating under a fixed name means each photo replaces the previous one
        // and the camera writes into an empty file.
        if (outputFile.exists()) {
            outputFile.delete()
        }
        outputFile.createNewFile()
        // Hands out a content URI rather than a file path, as FileProvider requires for sharing
        // the file with other apps.
        return FileProvider.getUriForFile(context, "net.obsavan.android.file_provider", outputFile)
    }

    /**
     * 編集前の画像URIから、正方形(最大500x500)に切り抜いた画像をdestに保存するトリミング用のIntentを生成する
     */
    @JvmStatic
    fun buildSquareCropIntent(uri: Uri?, dest: Uri, context: Context): Intent {
        val validUri = validateImageUri(uri, context)
        if (validUri == null) {
            throw FileNotFoundException("The image file did not exist in the URI passed to the image picker.")
        }
        val uCrop = UCrop.of(validUri, dest)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(500, 500)
                .withOptions(createCropOptions(context))
        return uCrop.getIntent(context)
    }

    @JvmStatic
    val pickImageIntent: Intent
        get() {
            val pickImageIntent = Intent(Intent.ACTION_PICK)
            pickImageIntent.type = "image/*"
            pickImageIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            return pickImageIntent
        }

    @JvmStatic
    fun deleteTempFiles() {
        // Matches any file named group_<digits>.tmp, the name copyToTempUri produces.
        val pattern = """^.*/group_\d+\.tmp$""".toRegex()
        tempFiles.forEach { path: String ->
            try {
                val dirPath = File(path).parentFile
                // Sweeps the whole parent directory, so matching files left there by earlier
                // sessions are removed too. A directory recorded twice is swept twice.
                dirPath.listFiles { file: File ->
                    file.isFile && pattern.matches(file.absolutePath)
                }.forEach { file ->
                    if (file.exists()) {
                        file.delete()
                    }
                }
            } catch (ignored: IOException) {
            }
        }
        // The list is reset even if some deletes failed, so those paths are never retried.
        tempFiles = ArrayList()
    }

    @JvmStatic
    fun getTempUri(context: Context) = Uri.fromFile(File(ReceiptExporter.getAppPicturesDir(context), ".tmp"))

    // ---- the same work under the names the picture screens call (DeviceInfoResult) ----

    @JvmStatic
    fun createTempUri(context: Context): Uri = getTempUri(context)

    @JvmStatic
    fun createCropDestinationUri(context: Context): Uri = getTempUri(context)

    @JvmStatic
    fun createCropIntent(uri: Uri?, dest: Uri, activity: Activity): Intent? = getCropIntent(uri, dest, activity)

    @JvmStatic
    fun clear() = deleteTempFiles()

    private fun createCropOptions(context: Context): UCrop.Options {
        val uCropOptions = UCrop.Options()
        uCropOptions.setToolbarWidgetColor(ContextCompat.getColor(
            context, android.R.color.white))
        uCropOptions.setToolbarColor(ContextCompat.getColor(context, android.R.color.black))
        uCropOptions.setToolbarTitle(context.getString(
            R.string.crop_toolbar_title))
        return uCropOptions
    }

    private fun validateImageUri(uri: Uri?, context: Context): Uri? {
        if (uri == null) {
            Toast.makeText(context, R.string.image_not_selected, Toast.LENGTH_SHORT).show()
            return null
        }
        // Only a missing file is caught. It gets the same toast and null return as the undecodable
        // case below.
        val stream: InputStream? = try {
            context.contentResolver.openInputStream(uri)
        } catch (e: FileNotFoundException) {
            Logger.of(AppContextHolder).d("uri=" + uri)
            Logger.of(AppContextHolder).e(e)
            Toast.makeText(context, R.string.image_load_failed, Toast.LENGTH_SHORT).show()
            return null
        }
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds false the stream is fully decoded, but only outWidth and
        // outHeight are read afterwards.
        options.inJustDecodeBounds = false
        try {
            BitmapFactory.decodeStream(stream, null, options)
        } finally {
            stream?.close()
        }
        // BitmapFactory leaves -1 in the dimensions when the data is not a decodable image; a text
        // file, for example, yields -1 and the failure toast.
        return if (options.outWidth == -1 || options.outHeight == -1) {
            Toast.makeText(context, R.string.image_load_failed, Toast.LENGTH_SHORT).show()
            null
        } else {
            uri
        }
    }

    /**
     * Creates the ucrop folder under the app cache on first use.
     */
    private fun getUcropCacheDir(context: Context): File {
        val ucropCacheDir = File(context.cacheDir, "ucrop")
        if (!ucropCacheDir.exists()) {
            ucropCacheDir.mkdir()
        }
        return ucropCacheDir
    }

    fun createTempImageUri(context: Context): Uri {
        // createTempFile picks a fresh name such as ucrop123.tmp, so each call gets a new file,
        // unlike getTempUri.
        return Uri.fromFile(File.createTempFile("ucrop", null, getUcropCacheDir(context)))
    }

    /** The system picker for one image (the account icon screen's add action). */
    fun createPickImageIntent(): android.content.Intent =
        android.content.Intent(android.content.Intent.ACTION_GET_CONTENT).setType("image/*")
}
