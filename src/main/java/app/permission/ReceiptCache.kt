/*
 * Stores ReceiptInfo objects as Java-serialized temp files in a receipt_info folder under the app
 * cache, keyed by a random UUID. saveReceipt returns that id, and loadReceipt and deleteReceipt
 * find the file again by searching file names for "receipt_info__<id>". Errors are logged and
 * become null.
 */
package app.permission

import android.content.Context
import jp.co.torvora.receipt.data.ReceiptInfo
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.firebase.AppServices
import logging.Logger

class ReceiptCache(private val context: Context) {

    suspend fun saveReceipt(info: ReceiptInfo): String? {
        val id = UUID.randomUUID().toString()
        val key = "receipt_info__$id"
        val dir = getReceiptDir()
        var tmpFile: File? = null
        return try {
            withContext(Dispatchers.IO) {
                // createTempFile appends its own random characters to the key, so later lookups
                // can only match the name by substring.
                tmpFile = File.createTempFile(key, null, dir)
                tmpFile?.outputStream()?.use {
                    ObjectOutputStream(it).use { os ->
                        os.writeObject(info)
                    }
                }
            }
            id
        } catch (e: Exception) {
            Logger.get(AppServices).e(e)
            // Removes a partly written file so a failed save leaves nothing for loadReceipt to
            // find.
            tmpFile?.delete()
            null
        }
    }

    suspend fun loadReceipt(id: String): ReceiptInfo? {
        val key = "receipt_info__$id"
        val tmpFiles =
            getReceiptDir().listFiles { _, name ->
                name.contains(key)
            }
        // Returns null when the listing fails or nothing matches; if several files match, only the
        // first is read.
        val tmpFile = tmpFiles?.firstOrNull() ?: return null
        return try {
            withContext(Dispatchers.IO) {
                tmpFile.inputStream().use {
                    // A file holding another type yields null through the safe cast.
                    ObjectInputStream(it).use { obj ->
                        obj.readObject() as? ReceiptInfo
                    }
                }
            }
        } catch (e: Exception) {
            Logger.get(AppServices).e(e)
            null
        }
    }

    suspend fun deleteReceipt(id: String) {
        val key = "receipt_info__$id"
        val tmpFiles =
            getReceiptDir().listFiles { _, name ->
                name.contains(key)
            }
        val tmpFile = tmpFiles?.firstOrNull() ?: return
        try {
            withContext(Dispatchers.IO) {
                tmpFile.delete()
            }
        } catch (e: Exception) {
            // deletion failures are ignored
        }
    }

    /**
     * Creates the folder on demand, so every method works after the cache has been cleared.
     */
    private fun getReceiptDir() =
        File(context.cacheDir, "receipt_info").also { dir ->
            if (!dir.exists()) {
                dir.mkdirs()
            }
        }

    companion object
}
