/*
 * Records each throwable through a crash reporter looked up from the app-wide services instance.
 */
package net.obsavan.android.activity

import reporting.CrashReporter
import services.AppServices

object ErrorLogger : (Throwable) -> Unit {

    override fun invoke(p1: Throwable) {
        val crashlytics = CrashReporter.of(AppServices.instance)
        crashlytics.recordException(p1)
    }
}
