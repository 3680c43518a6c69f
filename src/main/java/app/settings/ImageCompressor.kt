/*
 * Shrinks an image file into a JPEG that fits within 1200 by 1200 pixels. It measures the bounds,
 * decodes with down-sampling, rotates by the EXIF angle and scales to fit. It then writes the
 * compressed bytes to the target file and recycles all three bitmaps.
 */
package app.settings

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.min

abstract class ImageCompressor {

    companion object {

        @Throws(IOException::class)
        fun compress(argFile: File, compressFile: File, quality: Int) {
            val argMaxLength = 1200
            val option = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(argFile.absolutePath, option)
            // Integer division: 3000x2000 gives 2, decoding about 1500x1000; sources under 1200 on
            // both sides give 0, which the decoder treats as 1.
            val scale = max(option.outWidth / argMaxLength, option.outHeight / argMaxLength)
            option.inSampleSize = scale
            option.inJustDecodeBounds = false
            val baseBitmap = BitmapFactory.decodeFile(argFile.absolutePath, option)
            // Rotating first lets the size checks below act on the upright image.
            val degrees =
                ExifInterface(argFile).rotationDegrees.toFloat()
            val matrix = Matrix().apply { this.postRotate(degrees) }
            val rotatedBitmap =
                Bitmap.createBitmap(
                    baseBitmap,
                    0,
                    0,
                    baseBitmap.width,
                    baseBitmap.height,
                    matrix,
                    true
                )
            // Width is capped at 1200 with the ratio kept; if height then exceeds 1200, height is
            // capped instead: a rotated 1000x1500 becomes 800x1200.
            val compressedWidth =
                min(rotatedBitmap.width, argMaxLength).toFloat()
            val compressedHeight =
                rotatedBitmap.height * (compressedWidth / rotatedBitmap.width)
            val (width, height) =
                if (compressedHeight > argMaxLength) {
                    Pair(
                        rotatedBitmap.width * (argMaxLength.toFloat() / rotatedBitmap.height.toFloat()),
                        argMaxLength.toFloat()
                    )
                } else Pair(compressedWidth, compressedHeight)
            val result =
                Bitmap.createScaledBitmap(rotatedBitmap, width.toInt(), height.toInt(), true)
            val out = ByteArrayOutputStream()
            result.compress(Bitmap.CompressFormat.JPEG, quality, out)
            val resizedBytes = out.toByteArray()
            BufferedOutputStream(FileOutputStream(compressFile)).use { it.write(resizedBytes) }

            baseBitmap.recycle()
            rotatedBitmap.recycle()
            result.recycle()
        }
    }
}
