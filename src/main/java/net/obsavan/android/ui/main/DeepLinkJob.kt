/*
 * Parses a URL and passes it to the activity's deep-link handler while a progress indicator is
 * shown, logging any exception instead of rethrowing it.
 */
package net.obsavan.android.ui.main

import android.net.Uri
import app.firebase.AppContextHolder
import kotlinx.coroutines.delay
import app.deeplink.DeepLinkHandler
import logging.Logger

internal class DeepLinkJob(
    private val url: String,
    private val activity: MainActivity,
) {
    suspend fun run() {
        val uri = Uri.parse(url)
        try {
            MainActivity.showDeepLinkProgress(activity)
            MainActivity.getDeepLinkHandler(activity).handle(uri, activity)
            // Keeps the progress indicator up for a further 100 ms after handling finishes.
            delay(100)
        } catch (e: Exception) {
            val logger = Logger.forContext(AppContextHolder.context)
            logger.error(e)
        } finally {
            // Hides the indicator whether handling succeeds or throws.
            MainActivity.hideDeepLinkProgress(activity)
        }
    }
}
