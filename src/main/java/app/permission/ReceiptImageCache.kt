/*
 * Stores receipt image bytes as files in two subdirectories of the app cache directory. Unkeyed
 * images go into one directory through saveImages, loadAllImages and deleteAll. Keyed images go
 * into a second directory, created on first use, under names that start with a generated id;
 * saveImagesWithNewId, loadByPrefix and deleteByPrefix handle these. The caller must keep the id
 * that saveImagesWithNewId returns and pass it to the prefix methods.
 */
package app.permission

import android.content.Context
import jp.co.torvora.receipt.data.ReceiptImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FilenameFilter
import java.io.IOException
import java.util.UUID

class ReceiptImageCache(private val mContext: Context) {

    /**
     * This directory is created eagerly, so constructing the cache already touches the file
     * system.
     */
    private val receiptDir = ensureReceiptDir()
    /**
     * The keyed directory is created only on the first keyed save, load or delete.
     */
    private val scansnapDirLazy = lazy { createScansnapDir() }

    private fun ensureReceiptDir(): File {
        val dir = File(mContext.cacheDir, RECEIPT_IMAGE_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    private fun getScansnapDir(): File {
        return scansnapDirLazy.value
    }

    private fun saveImageWithPrefix(prefix: String, image: ByteArray): Boolean {
        var file: File? = null

        val fileNamePrefix = "${PREFIX_RECEIPT_IMAGE_FILE_NAME}${prefix}"
        try {
            // createTempFile adds a random part and the default ".tmp" suffix, so each name is
            // unique but still starts with the full prefix that the filters below match.
            file = File.createTempFile(fileNamePrefix, null, getScansnapDir())
            file?.apply { writeBytes(image) }
            return true
        } catch (e: IOException) {
            // If the write fails, the file that was already created is removed so later loads do
            // not return empty or partial bytes.
            file?.delete()
            return false
        }
    }

    private fun saveImage(image: ByteArray): Boolean {
        var file: File? = null
        try {
            file = File.createTempFile(RECEIPT_IMAGE_FILE_NAME, null, receiptDir)
            file?.apply { writeBytes(image) }
            return true
        } catch (e: IOException) {
            file?.delete()
            return false
        }
    }

    private fun createScansnapDir(): File {
        val dir = File(mContext.cacheDir, SCANSNAP_RECEIPT_IMAGE_DIR)

        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Only the unkeyed directory is cleared, and keyed files stay. listFiles returns null if the
     * directory cannot be listed, and then nothing happens.
     */
    fun deleteAll() {
        receiptDir.listFiles()?.run {
            if (isNotEmpty()) {
                for (file in this) {
                    file.delete()
                }
            }
        }
    }

    suspend fun deleteByPrefix(prefix: String) {
        val fileNamePrefix = "$PREFIX_RECEIPT_IMAGE_FILE_NAME$prefix"
        val prefixFilter = FilenameFilter { _, name ->
            name.startsWith(fileNamePrefix)
        }
        getScansnapDir().listFiles(prefixFilter)?.run {
            if (isNotEmpty()) {
                for (file in this) {
                    try {
                        // Each delete switches to the IO dispatcher on its own, and any failure is
                        // swallowed so the loop goes on to the next file.
                        withContext(Dispatchers.IO) {
                            file.delete()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    fun loadAllImages(): ReceiptImage {
        val images = ReceiptImage()
        receiptDir.listFiles()?.run {
            if (isNotEmpty()) {
                for (file in this) {
                    try {
                        // Unreadable files are skipped, so the result can hold fewer images than
                        // there are files. The listFiles order is unspecified, so save order is
                        // not kept.
                        images.addImage(file.readBytes())
                    } catch (ingore: IOException) {

                    }
                }
            }
        }
        return images
    }

    suspend fun loadByPrefix(prefix: String): ReceiptImage {
        val images = ReceiptImage()
        val fileNamePrefix = "$PREFIX_RECEIPT_IMAGE_FILE_NAME$prefix"
        val prefixFilter = FilenameFilter { _, name ->
            name.startsWith(fileNamePrefix)
        }
        getScansnapDir().listFiles(prefixFilter)?.run {
            if (isNotEmpty()) {
                for (file in this) {
                    try {
                        withContext(Dispatchers.IO) {
                            images.addImage(file.readBytes())
                        }
                    } catch (ingore: IOException) {

                    }
                }
            }
        }
        return images
    }

    fun saveImages(receiptImage: ReceiptImage): Boolean {
        for (i in 0 until receiptImage.getImageNum()) {
            val result = saveImage(receiptImage.getImage(i))
            // The loop stops at the first failed write, and images saved before it stay on disk.
            if (!result) return false
        }
        return true
    }

    fun saveImagesWithNewId(receiptImage: ReceiptImage): String {
        val id = UUID.randomUUID().toString()
        for (i in 0 until receiptImage.getImageNum()) {
            // Failures for single images are ignored, so the returned id can match fewer files
            // than there were images.
            saveImageWithPrefix(id, receiptImage.getImage(i))
        }
        return id
    }

    companion object {
        const val RECEIPT_IMAGE_DIR = "receipt_image"
        const val SCANSNAP_RECEIPT_IMAGE_DIR = "scansnap_receipt_image"
        /**
         * A double underscore marks keyed names, and unkeyed names use the single-underscore form
         * below.
         */
        const val PREFIX_RECEIPT_IMAGE_FILE_NAME = "${RECEIPT_IMAGE_DIR}__"
        const val RECEIPT_IMAGE_FILE_NAME = "${RECEIPT_IMAGE_DIR}_"
    }

}
