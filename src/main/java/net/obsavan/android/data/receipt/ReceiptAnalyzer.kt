package net.obsavan.android.data.receipt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.util.Pair
import androidx.exifinterface.media.ExifInterface
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import jp.co.torvora.receipt.ReceiptReader
import jp.co.torvora.receipt.data.ReceiptInfo
import net.obsavan.android.data.receipt.helper.BitmapHelper

/**
 * Decodes a receipt image (camera bytes or a picked URI), turns it upright and hands it to the
 * receipt reader. Long receipts are shot in pages: each page is kept until [analyzeLong] reads
 * them together or [reset] drops them. Results come on the main thread (the callers set LiveData).
 */
class ReceiptAnalyzer {

    enum class AnalyzeResult { SUCCESS, FAILURE, FAILURE_UNKNOWN, FAILURE_OOM }

    private val reader = ReceiptReader()
    private val longPages = ArrayList<Bitmap>()
    private var longThreshold = 0.0

    /** Long mode: adds the image as the next page; SUCCESS once it is kept. */
    fun analyzeBytes(
        context: Context,
        rawBytes: ByteArray,
        imageRotation: Int,
        brightnessThreshold: Double
    ): Single<Pair<AnalyzeResult, ReceiptInfo?>> = Single.fromCallable {
        guard {
            val page = decodeBytes(context, rawBytes, imageRotation) ?: return@guard result(AnalyzeResult.FAILURE, null)
            synchronized(longPages) {
                longPages.add(page)
                longThreshold = brightnessThreshold
            }
            result(AnalyzeResult.SUCCESS, null)
        }
    }.observeOn(AndroidSchedulers.mainThread())

    fun analyzeBytesNormal(
        context: Context,
        rawBytes: ByteArray,
        imageRotation: Int,
        brightnessThreshold: Double
    ): Single<Pair<AnalyzeResult, ReceiptInfo?>> = Single.fromCallable {
        guard { read(decodeBytes(context, rawBytes, imageRotation), brightnessThreshold) }
    }.observeOn(AndroidSchedulers.mainThread())

    fun analyzeUri(context: Context, uri: Uri, isFromCamera: Boolean): Single<Pair<AnalyzeResult, ReceiptInfo?>> =
        Single.fromCallable {
            guard {
                val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                    ?: return@guard result(AnalyzeResult.FAILURE, null)
                read(decodeBytes(context, bytes, exifRotation(bytes)), 0.0)
            }
        }.observeOn(AndroidSchedulers.mainThread())

    /** Reads the pages kept so far as one receipt; null when there are none or nothing was read. */
    fun analyzeLong(context: Context): ReceiptInfo? = synchronized(longPages) {
        if (longPages.isEmpty()) null else reader.readPages(ArrayList(longPages), longThreshold)
    }

    fun reset() {
        synchronized(longPages) { longPages.clear() }
    }

    private fun read(bitmap: Bitmap?, threshold: Double): Pair<AnalyzeResult, ReceiptInfo?> {
        if (bitmap == null) return result(AnalyzeResult.FAILURE, null)
        val info = reader.read(bitmap, threshold)
        return if (info != null) result(AnalyzeResult.SUCCESS, info) else result(AnalyzeResult.FAILURE_UNKNOWN, null)
    }

    private fun decodeBytes(context: Context, bytes: ByteArray, rotation: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val options = BitmapHelper.createDecodeOptions(context, bounds.outWidth, bounds.outHeight)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options) ?: return null
        return if (rotation % 360 == 0) bitmap else BitmapHelper.rotateBitmap(bitmap, rotation.toFloat())
    }

    private fun exifRotation(bytes: ByteArray): Int =
        ExifInterface(bytes.inputStream()).rotationDegrees

    private inline fun guard(block: () -> Pair<AnalyzeResult, ReceiptInfo?>): Pair<AnalyzeResult, ReceiptInfo?> =
        try {
            block()
        } catch (e: OutOfMemoryError) {
            result(AnalyzeResult.FAILURE_OOM, null)
        }

    private fun result(status: AnalyzeResult, info: ReceiptInfo?) = Pair<AnalyzeResult, ReceiptInfo?>(status, info)
}
