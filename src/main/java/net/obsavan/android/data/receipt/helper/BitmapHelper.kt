/*
 * Prepares receipt images. createDecodeOptions turns the stored receipt image type into
 * BitmapFactory options that may downsample an image beyond 2048 by 1536 in either orientation.
 * getExifRotation converts degrees, or the aspect ratio when given -1, into clockwise quarter
 * turns, and rotatePixels applies those turns to a row-major pixel array.
 */
package net.obsavan.android.data.receipt.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.annotation.AnnotationRetention
import app.repository.provider.StorageSettingRepositoryProvider

object BitmapHelper {

    /**
     * Marks Int quarter-turn counts; with SOURCE retention nothing is checked at runtime.
     */
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class BitmapOrientation

    private const val MAX_WIDTH = 2048
    private const val MAX_HEIGHT = 1536

    fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(
            source,
            0,
            0,
            source.width,
            source.height,
            matrix,
            true
        )
    }

    /**
     * Example: 4000 by 3000 is over both limits, giving max(1+1, 1+1) = 2.
     */
    private fun calculateSampleSize(imageWidth: Int, imageHeight: Int): Int {
        return if (imageWidth <= MAX_WIDTH && imageHeight <= MAX_HEIGHT) {
            1
        } else Math.max(imageWidth / MAX_WIDTH + 1, imageHeight / MAX_HEIGHT + 1)
    }

    /**
     * Tests the image as given and with the limits swapped, then keeps the smaller result: 1536 by
     * 2048 gives 2 and 1, so 1.
     */
    private fun calculateSymmetricSampleSize(imageWidth: Int, imageHeight: Int): Int {
        return Math.min(
            calculateSampleSize(imageWidth, imageHeight),
            calculateSampleSize(imageHeight, imageWidth)
        )
    }

    @JvmStatic
    @Suppress("NestedBlockDepth")
    fun createDecodeOptions(context: Context, imageWidth: Int, imageHeight: Int): BitmapFactory.Options {
        // Decode image with default setting
        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = false
        // Type 1 downsamples, type 2 also uses RGB_565, and any other value keeps full size; the
        // value is also sent to Crashlytics as a custom key.
        val imageQuality = StorageSettingRepositoryProvider.get(context).getReceiptImageType(context)
        FirebaseCrashlytics.getInstance().setCustomKey("receipt image quality", imageQuality)
        when (imageQuality) {
            1 -> option.inSampleSize =
                calculateSymmetricSampleSize(imageWidth, imageHeight)
            2 -> {
                // Use lower precision instead
                option.inPreferredConfig = Bitmap.Config.RGB_565
                option.inSampleSize = calculateSymmetricSampleSize(imageWidth, imageHeight)
            }
            else -> {
                // No down sampling
            }
        }
        return option
    }

    /**
     * Quarter turns 1 and 3 swap width and height: in a 3 by 2 image, index 1 (x 1, y 0) turned
     * once maps to 2-1-0+1*2 = 3.
     */
    private fun mapPixelIndex(oldWidth: Int, oldHeight: Int, oldIndex: Int, @BitmapOrientation orientation: Int): Int {
        val oldX = oldIndex % oldWidth
        val oldY = oldIndex / oldWidth
        return when (orientation) {
            1 -> oldHeight - 1 - oldY + oldX * oldHeight
            3 -> (oldWidth - 1) * oldHeight + oldY - oldHeight * oldX
            2 -> oldWidth * oldHeight - 1 - oldIndex
            else -> oldIndex
        }
    }

    fun rotatePixels(
        oldPixels: IntArray,
        oldWidth: Int,
        oldHeight: Int,
        @BitmapOrientation orientation: Int
    ): IntArray {
        // Returns the caller's array itself, not a copy.
        if (orientation == 0) {
            // Orientation normal, return as-is.
            return oldPixels
        }
        // For turns 1 and 3, read the result with width and height swapped.
        val pixelCount = oldWidth * oldHeight
        val newPixels = IntArray(pixelCount)
        for (oldIndex in 0 until pixelCount) {
            val newIndex = mapPixelIndex(oldWidth, oldHeight, oldIndex, orientation)
            newPixels[newIndex] = oldPixels[oldIndex]
        }
        return newPixels
    }

    /**
     * @param width   Bitmap width.
     * @param height  Bitmap height.
     * @param orient  Rotation in degrees, or -1 to decide from the bitmap's aspect ratio
     * @return Rotation as a number of clockwise quarter turns
     */
    @BitmapOrientation
    fun getExifRotation(width: Int, height: Int, orient: Int): Int {
        // 270 gives 3 and 450 gives 1.
        val orientDegrees = orient % 360 / 90
        if (orient != -1) {
            return orientDegrees
        }
        return if (width > height) {
            1
        } else {
            0
        }
    }
}
