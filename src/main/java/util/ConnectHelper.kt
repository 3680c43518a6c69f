package util

import alert.CustomTabsHelper
import android.content.Context

/**
 * The custom-tabs connection of a screen that opens web pages: bound while the screen lives
 * (bind in onCreate, unbind in onDestroy).
 */
class ConnectHelper(context: Context) {
    val customTabs = CustomTabsHelper(context)

    fun bind() = customTabs.bind()

    fun unbind() = customTabs.unbind()
}
