package util

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Analytics of the account tutorial's screens: one event a step, named by the step. */
object AnalyticsLogger {

    @JvmStatic
    fun logEvent(fa: FirebaseAnalytics, action: String) {
        val bundle = Bundle()
        bundle.putString("action", action)
        fa.logEvent("account_tutorial", bundle)
    }

    /** A step of the mail verification the tutorial leads through. */
    @JvmStatic
    fun logMailVerificationEvent(fa: FirebaseAnalytics, action: String) {
        val bundle = Bundle()
        bundle.putString("action", action)
        fa.logEvent("mail_verification", bundle)
    }
}
