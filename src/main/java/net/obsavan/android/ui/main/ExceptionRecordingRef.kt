/*
 * Wraps a Crashlytics instance as a one-argument function, so each Throwable passed to invoke is
 * recorded as a non-fatal report.
 */
package net.obsavan.android.ui.main

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.jvm.internal.FunctionReference

/**
 * The superclass arguments give arity 1, the receiver, and the method's name and signature.
 */
private class ExceptionRecordingRef(@JvmField val crashReporter: FirebaseCrashlytics)
    : FunctionReference(1, crashReporter, FirebaseCrashlytics::class.java, "recordException", "recordException(Ljava/lang/Throwable;)V", 0), Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        crashReporter.recordException(p1)
    }
}
