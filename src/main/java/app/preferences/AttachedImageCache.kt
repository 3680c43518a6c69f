/*
 * Keeps copies of attached images under filesDir/attached_image/<cacheId> and creates that
 * directory on construction. saveFromUri copies a file into it under a fresh temp name, and
 * clearCache deletes the directory.
 */
package app.preferences

import android.content.Context
import java.io.File
import java.io.IOException
import java.net.URI
import app.firebase.AppContextHolder
import logging.Logger

class AttachedImageCache(
    private val context: Context,
    private val cacheId: Long
) {
    private val cacheDir: File = createCacheDir()

    companion object

    private fun getBaseDir(): File {
        return File(context.filesDir, "attached_image")
    }

    private fun createCacheDir(): File {
        val dir = File(getBaseDir(), cacheId.toString())
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun clearCache() {
        cacheDir.deleteRecursively()
    }

    /**
     * mkdirs runs again so that a save after clearCache recreates the directory. Overwrite must be
     * true because createTempFile has already made the empty target. On IOException the path is
     * logged, any temp file is deleted and null is returned.
     */
    fun saveFromUri(uri: URI): File? {
        var tempFile: File? = null
        try {
            val srcFile = File(uri.path)
            cacheDir.mkdirs()
            tempFile = File.createTempFile("attached_image", null, cacheDir)
            tempFile?.let {
                srcFile.copyTo(it, true)
            }
            return tempFile
        } catch (ioException: IOException) {
            Logger.of(AppContextHolder).d("fromFilePath=" + uri.path)
            Logger.of(AppContextHolder).e(ioException)
            tempFile?.delete()
            return null
        }
    }
}
