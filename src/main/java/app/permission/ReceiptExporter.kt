/*
 * Saves camera JPEG bytes as timestamp-named images and copies existing files into shared storage.
 * createSaveSingle wraps saveImageBytes in a Single. From API 29, saveImageBytes writes through
 * MediaStore with the pixels rotated. Below that, it writes the raw bytes to a PocketLedger folder
 * on external storage, records the rotation as an EXIF orientation tag and asks the media scanner
 * to index the file. detectFlashRequired separately estimates how bright a frame is.
 */
package app.permission

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.exifinterface.media.ExifInterface
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.SingleEmitter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Date
import net.obsavan.android.data.receipt.helper.BitmapHelper
import io.reactivex.Single

object ReceiptExporter {

    /**
     * Scans the given paths as JPEGs so that gallery apps see them; the scan runs asynchronously
     * and its callback ignores the result.
     */
    private fun scanMediaFiles(context: Context, ss: Array<String>) {
        MediaScannerConnection.scanFile(
            context, ss, arrayOf("image/jpeg")
        ) { s: String?, uri: Uri? -> onScanCompleted(s, uri) }
    }

    private fun onScanCompleted(s: String?, uri: Uri?) {}

    /**
     * Reduces the angle modulo 360 first, e.g. 450 gives 90 and so ROTATE_90; any other remainder,
     * including negative ones such as -90, falls back to NORMAL.
     */
    private fun degreesToExifOrientation(degrees: Int): Int {
        return when (degrees % 360) {
            0 -> ExifInterface.ORIENTATION_NORMAL
            90 -> ExifInterface.ORIENTATION_ROTATE_90
            180 -> ExifInterface.ORIENTATION_ROTATE_180
            270 -> ExifInterface.ORIENTATION_ROTATE_270
            else -> ExifInterface.ORIENTATION_NORMAL
        }
    }


    @JvmStatic
    fun getAppPicturesDir(context: Context): File {
        val file = File(
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                ?.path + "/PocketLedger"
        )
        // mkdir creates only the last path segment, so the pictures directory above it must
        // already exist.
        if (!file.exists()) {
            file.mkdir()
        }
        return file
    }

    @JvmStatic
    fun createSaveSingle(
        context: Context,
        data: ByteArray,
        rotationAngle: Int
    ): Single<Boolean> {
        // Nothing is saved until subscription; an exception thrown by saveImageBytes reaches the
        // subscriber through onError, since Single.create routes throwables from its body there.
        return Single.create { emitter: SingleEmitter<Boolean> ->
            this.emitSavedImage(
                context,
                data,
                rotationAngle,
                emitter
            )
        }
    }

    @Throws(IOException::class)
    private fun emitSavedImage(
        context: Context,
        data: ByteArray,
        rotationAngle: Int,
        emitter: SingleEmitter<Boolean>
    ) {
        emitter.onSuccess(
            saveImageBytes(
                context,
                data,
                rotationAngle
            )
        )
    }

    fun saveToGallery(context: Context, sourcePath: String) {
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        val timestamp = dateFormat.format(Date())
        // Names the item by a 14-digit timestamp with one-second resolution, so two saves in the
        // same second get the same display name.
        val filename = String.format("%s.jpg", timestamp)
        val mediaContentUri = MediaStore.Images.Media.getContentUri("external")
        val imageDetails = ContentValues()
        imageDetails.put(MediaStore.Images.Media.DISPLAY_NAME, filename)
        imageDetails.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        // insert creates the MediaStore row first; if it or openOutputStream returns null, nothing
        // is copied and no error is reported.
        val imageContentUri = context.contentResolver.insert(
            mediaContentUri,
            imageDetails
        )
        if (imageContentUri != null) {
            val outputStream = context.contentResolver.openOutputStream(
                imageContentUri
            )
            if (outputStream != null) {
                // use closes the output first and then the input, even when copyTo throws.
                FileInputStream(File(sourcePath)).use { inputStream ->
                    outputStream.use { outputStream2 ->
                        inputStream.copyTo(
                            outputStream2
                        )
                    }
                }
            }
        }
    }

    fun copyFileToAppDir(context: Context, sourcePath: String): Boolean {
        // ディレクトリ作成
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        val date = sdf.format(Date())
        // Unlike getAppPicturesDir, this targets the shared external storage root, not the
        // app-specific directory.
        val appDirPath = Environment.getExternalStorageDirectory().path + "/PocketLedger"
        val imageDir = File(appDirPath)
        if (!imageDir.exists()) {
            imageDir.mkdir()
        }
        val newPath = String.format("%s/%s.jpg", imageDir, date)
        val pathFiles = arrayOf(newPath)

        // ファイルコピー
        try {
            // Files.copy without options fails if the target exists, for instance on a second copy
            // within the same second, and the catch turns that into false.
            Files.copy(Paths.get(sourcePath), Paths.get(newPath))

            // スキャン
            scanMediaFiles(context, pathFiles)
            // true means the copy finished; the media scan requested just before it still runs
            // asynchronously.
            return true
        } catch (e: Exception) {
            return false
        }
    }

    @Throws(IOException::class)
    fun saveImageBytes(context: Context, data: ByteArray, rotationAngle: Int): Boolean {
        // From API 29 the MediaStore path is used, which bakes the rotation into the pixels
        // instead of writing an EXIF tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveRotatedToMediaStore(context, data, rotationAngle)
        }

        // ディレクトリ作成
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        val date = sdf.format(
            Date()
        )
        val appDirPath = Environment.getExternalStorageDirectory().path + "/PocketLedger"
        val imageDir = File(appDirPath)
        if (!imageDir.exists()) {
            imageDir.mkdir()
        }
        val path = String.format("%s/%s.jpg", imageDir, date)

        val filepath = arrayOf(path)

        // JPEG データを画像ファイルに書き込む
        var out: FileOutputStream
        try {
            // Open or write errors return false before any EXIF or scan step; a close failure
            // after a successful write is only logged.
            out = FileOutputStream(path)
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
        try {
            out.write(data)
            out.flush()
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        } finally {
            try {
                out.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        val oriationExif = degreesToExifOrientation(rotationAngle)

        // 画像ファイルの回転情報を追記する
        try {
            // ExifInterface reads the file just written, so the tag can only be added once the
            // bytes are on disk; a failure here goes to Crashlytics, but the method still returns
            // true.
            val exifInterface = ExifInterface(path)
            exifInterface.setAttribute(
                ExifInterface.TAG_ORIENTATION,
                oriationExif.toString()
            )
            exifInterface.saveAttributes()
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        scanMediaFiles(context, filepath)

        return true
    }

    /**
     * API 29 MediaStore
     */
    @Throws(IOException::class)
    fun saveRotatedToMediaStore(
        context: Context,
        data: ByteArray,
        rotationAngle: Int
    ): Boolean {
        // A failed decode makes the !! throw NullPointerException, which createSaveSingle passes
        // on to onError.
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        val rotatedBitmap = BitmapHelper.rotateBitmap(
            bitmap!!, rotationAngle.toFloat()
        )
        val byteOutput = ByteArrayOutputStream()
        // Re-encodes at quality 100, so the stored JPEG is a fresh encode of the rotated pixels
        // rather than the original bytes.
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutput)
        val rotatedAsData = byteOutput.toByteArray()
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        val date = sdf.format(Date())
        val fileName = String.format("%s.jpg", date)
        val saveTo = ContentValues()
        saveTo.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        saveTo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val contentUri = MediaStore.Images.Media.getContentUri("external")
        val resolver = context.contentResolver
        // If insert returns null, the method still returns true without writing anything; a null
        // descriptor is skipped the same way.
        val saveUri = resolver.insert(contentUri, saveTo)
        if (saveUri != null) {
            val imageasDescriptor = resolver.openFileDescriptor(
                saveUri,
                "w",
                null
            )
            imageasDescriptor.use { descriptor ->
                if (descriptor != null) {
                    FileOutputStream(descriptor.fileDescriptor).use { fos ->
                        fos.write(rotatedAsData)
                        fos.flush()
                        fos.close()
                    }
                }
            }
        }
        return true
    }

    /**
     * Tells whether the frame is too dark to read without the torch: the mean luminance of a
     * downsampled copy below 80 of 255. A frame that cannot be decoded needs no flash.
     */
    fun detectFlashRequired(context: Context, data: ByteArray, rotationAngle: Int): Single<Boolean> =
        Single.fromCallable {
            // inSampleSize 8 divides each side by 8, e.g. a 4000x3000 frame decodes to 500x375, or
            // 187,500 pixels, which keeps the sum cheap.
            val options = BitmapFactory.Options().apply { inSampleSize = 8 }
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, options)
                ?: return@fromCallable false
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            // The pixel array is an independent copy, so the bitmap can be recycled before the sum
            // is taken.
            bitmap.recycle()
            // Pixels are packed ARGB; the shifts pick out red, green and blue, weighted 0.299,
            // 0.587 and 0.114. Example: 0xFF204060 gives 0.299*32 + 0.587*64 + 0.114*96 = 58.08.
            val luminance = pixels.sumOf { p ->
                0.299 * ((p shr 16) and 0xff) + 0.587 * ((p shr 8) and 0xff) + 0.114 * (p and 0xff)
            } / pixels.size
            // The mean is on the 0–255 channel scale, so a frame averaging 58 like the pixel above
            // asks for the torch.
            luminance < 80.0
        }
}
