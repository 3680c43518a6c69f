/*
 * Forwards each throwable passed to it to the Crashlytics instance supplied at construction.
 */
package net.obsavan.android.activity

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * CrashlyticsへExceptionを送信する
 */
class ExceptionRecorder(
    private val crashlytics: FirebaseCrashlytics
): (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        crashlytics.recordException(p1)
    }
}
