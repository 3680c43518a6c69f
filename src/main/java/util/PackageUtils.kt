package util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Whether an installed app opens the bargain (tokubai) links, so a bargain page can be handed to it.
 */
object PackageUtils {
    fun isAvailable(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tokubai://shops"))
        return context.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
    }
}
