/*
 * Java callers reach these as static methods through @JvmStatic; each takes the calling class and
 * a message, and logError also takes a throwable, none of which is read.
 */
package app.storage

/**
 * Logging entry points; every call is a no-op.
 */
object AppLogger {
    @JvmStatic
    fun logInfo(
        fromClass: Class<*>,
        message: String,
    ) {
    }

    @JvmStatic
    fun logError(
        fromClass: Class<*>,
        message: String,
        throwable: Throwable,
    ) {
    }

    @JvmStatic
    fun logWarning(
        fromClass: Class<*>,
        message: String,
    ) {
    }

    @JvmStatic
    fun logDebug(
        fromClass: Class<*>,
        message: String,
    ) {
    }

    @JvmStatic
    fun logVerbose(
        fromClass: Class<*>,
        message: String,
    ) {
    }
}
