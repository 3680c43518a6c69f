package testsupport

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins

/**
 * A screen's fetch that is still on the wire when the screen closes fails later with no one left
 * to tell (the coroutine awaiting it was cancelled); RxJava hands that error to the thread's
 * uncaught handler, which ends the test JVM. Such late errors are dropped; any other goes on.
 */
fun dropLateRxErrors() {
    RxJavaPlugins.setErrorHandler { error ->
        if (error !is UndeliverableException) {
            Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(Thread.currentThread(), error)
        }
    }
}
