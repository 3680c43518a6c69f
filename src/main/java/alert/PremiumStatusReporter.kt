package alert

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Attaches whether the user can start the store's premium trial to later crash reports.
 */
object PremiumStatusReporter {

    fun report(canStartTrial: Boolean) {
        FirebaseCrashlytics.getInstance().setCustomKey("can google trial", canStartTrial)
    }
}
