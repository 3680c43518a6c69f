package testsupport

import org.junit.runner.notification.RunListener

/**
 * Surefire listener: the test JVM gets a default handler for uncaught errors before any test, so an
 * error a background thread throws after its test ended is printed as a plain JVM prints it.
 * Without one, the Crashlytics handler each test's application installs ends the whole JVM.
 */
class UncaughtErrors : RunListener() {
    init {
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            System.err.println("Uncaught on ${thread.name}: ${e.stackTraceToString()}")
        }
    }
}
