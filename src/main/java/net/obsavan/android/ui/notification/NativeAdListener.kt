/*
 * Receives native ad load callbacks and, when a load fails, writes the error code and message to
 * the diagnostics error log.
 */
package net.obsavan.android.ui.notification

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import diagnostics.Diagnostics
import logging.errorLog

class NativeAdListener : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        Diagnostics.errorLog.log("ErrorCode: ${error.code}, Message: ${error.message}")
    }
}
