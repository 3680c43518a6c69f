package util

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.helper.AnalyticsHelper

/** The account tutorial's analytics events. */
object AnalyticsLogger {

    /** A step of the account tutorial (AnalyticsHelper.AccountTutorialValue) as the "accountTutorial" event. */
    @JvmStatic
    fun logEvent(fa: FirebaseAnalytics, @AnalyticsHelper.AccountTutorialValue value: String) {
        val bundle = Bundle()
        bundle.putString("accountTutorial", value)
        fa.logEvent("accountTutorial", bundle)
    }

    /** The mail verification prompt, as AnalyticsHelper logs its screen. */
    @JvmStatic
    fun logMailVerificationEvent(fa: FirebaseAnalytics, @AnalyticsHelper.MailAuthValue value: String) {
        AnalyticsHelper.logMailAuthScreenView(fa, value)
    }
}
