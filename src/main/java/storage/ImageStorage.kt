package storage

import android.content.Context
import java.io.File

/**
 * Where images the app only passes through (e.g. a photo from the camera app before it is
 * analysed) are written: the images folder of the app's cache, created on demand.
 */
object ImageStorage {
    fun getTempDirectory(context: Context): File =
        File(context.cacheDir, "images").apply { mkdirs() }
}
