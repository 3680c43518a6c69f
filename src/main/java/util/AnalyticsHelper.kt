package util

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/** Analytics of the account-type questionnaire. */
object AnalyticsHelper {

    /** Marks the user's plan on every later event. */
    @JvmStatic
    fun setPremiumUserProperty(fa: FirebaseAnalytics, isPremium: Boolean) {
        fa.setUserProperty("premium_user", isPremium.toString())
    }

    /** The answers sent, as their labels joined by "_" ("none" when nothing was ticked). */
    @JvmStatic
    fun trackQuestionnaireCommit(fa: FirebaseAnalytics, label: String) {
        val bundle = Bundle()
        bundle.putString("label", label)
        fa.logEvent("questionnaire_commit", bundle)
    }
}
