/*
 * Reports whether an intent's data URI has one of the two hosts kept in string resources; an
 * intent with no data is never supported.
 */
package app.storage

import android.content.Intent
import android.content.res.Resources
import app.res.R

object DeepLinkChecker {
    @JvmStatic
    fun isSupportedLink(resources: Resources, intent: Intent): Boolean {
        val uri = intent.data ?: return false
        val host = uri.host
        return host == resources.getString(R.string.deep_link_host_primary) || host == resources.getString(R.string.deep_link_host_secondary)
    }
}
