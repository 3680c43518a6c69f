/*
 * Opens the URL stored in the intent's extra through the activity's web link opener, ignoring the
 * Long argument.
 */
package net.obsavan.android.activity

import android.content.Intent

class OpenUrlIntentHandler(
    private val intent: Intent,
    private val activity: MainActivity
) : (Long) -> Unit {

    override fun invoke(p1: Long) {
        val url = intent.getStringExtra("open_zaim_url") ?: return
        activity.webLinkOpener.open(url)
        // Clearing the extra makes later calls on this intent return early instead of opening the
        // URL again.
        intent.removeExtra("open_zaim_url")
    }
}
