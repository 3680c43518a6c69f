package util

import android.content.Context

/** Opens a web page of the service in a custom tab over the screen. */
class PageHelper(private val context: Context) {

    fun open(connectHelper: ConnectHelper, url: String) {
        connectHelper.customTabs.openUrl(url)
    }
}
