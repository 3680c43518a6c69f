package net.obsavan.android.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import jp.co.torvora.receipt.analyzer.AnalyzeManager
import jp.co.torvora.receipt.data.ReceiptImage
import jp.co.torvora.receipt.data.ReceiptInfo
import kotlinx.coroutines.withContext
import logging.Logger
import app.firebase.AppContextHolder
import net.obsavan.android.ZaimApplication
import app.permission.ReceiptCache
import app.permission.ReceiptImageCache
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.Dispatchers

/**
 * Registers a cached receipt and its image via AnalyzeManager. Both cache entries are dropped once
 * the receipt is registered, so a rerun finds nothing and succeeds without registering twice; a
 * failed registration keeps them and is retried.
 */
class RegisterReceiptWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        // A missing info id or an already-consumed cache entry ends as success, so WorkManager
        // never retries these cases.
        val receiptInfoId = inputData.getString(KEY_RECEIPT_INFO_ID) ?: return Result.success()
        val receiptImageId = inputData.getString(KEY_RECEIPT_IMAGE_ID)

        val receiptCache = ReceiptCache(applicationContext)
        val receiptInfo = receiptCache
            .loadReceipt(receiptInfoId)
            ?: return Result.success()
        val imageCache = ReceiptImageCache(applicationContext)
        val receiptImage = imageCache.run {
            // Without an image id the current image is used; with one, only that entry.
            if (receiptImageId == null) {
                loadAllImages()
            } else {
                loadByPrefix(receiptImageId)
            }
        }

        try {
            registerReceipt(receiptImage, receiptInfo)
        } catch (err: Exception) {
            return Result.retry()
        }

        // The cached entries are dropped once the receipt has been registered: without an image
        // id the whole image cache is cleared, with one only that entry is removed.
        receiptCache.deleteReceipt(receiptInfoId)
        imageCache.run {
            if (receiptImageId == null) deleteAll() else deleteByPrefix(receiptImageId)
        }

        return Result.success()
    }

    private suspend fun registerReceipt(receiptImage: ReceiptImage, receiptInfo: ReceiptInfo) {
        val encryptId = try {
            // A failure fetching the encrypted user id is swallowed; registration still runs with
            // a null element in the array.
            withContext(Dispatchers.IO) { UserRepositoryProvider.getUserRepository(applicationContext).getEncryptedUserId((applicationContext as ZaimApplication).userId) }
        } catch (err: Exception) {
            null
        }

        val result = withContext(Dispatchers.IO) {
            AnalyzeManager.getInstance().receiptRegist(applicationContext, receiptInfo, receiptImage, arrayOf(encryptId))
        }

        // Any nonzero result is logged as an error and thrown, so the worker retries
        // registration.
        if (result != 0) {
            Logger.of(AppContextHolder.appContext).debug("search register result : $result")
            Logger.of(AppContextHolder.appContext).error(Throwable())
            throw IllegalStateException("register result : $result")
        }
    }

    companion object {
        private const val KEY_RECEIPT_INFO_ID = "key_receipt_info_id"
        private const val KEY_RECEIPT_IMAGE_ID = "key_receipt_image_id"

        /**
         * receiptImageId defaults to null, which selects the current image in doWork.
         */
        fun createRequest(receiptInfoId: String, receiptImageId: String? = null): WorkRequest {
            return OneTimeWorkRequest.Builder(RegisterReceiptWorker::class.java)
                .setInputData(
                    Data.Builder()
                        .putString(KEY_RECEIPT_INFO_ID, receiptInfoId)
                        .putString(KEY_RECEIPT_IMAGE_ID, receiptImageId)
                        .build(),
                )
                .build()
        }
    }
}
