package app.storage

import android.content.Context
import android.net.Uri
import java.io.File

/** Files of the app's cache the screens hand to other apps or upload. */
object StorageHelper {

    /** The file a photo taken for the profile icon is written to (a file Uri in the cache). */
    fun cacheUri(context: Context): Uri =
        Uri.fromFile(File(context.cacheDir, "profile_icon_capture.jpg"))
}
