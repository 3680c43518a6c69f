package logging

import android.content.Context
import android.util.Log
import app.firebase.AppContextHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * The app's logger: messages go to Logcat; exceptions go to Logcat and, when Firebase has been
 * initialised in this process, to Crashlytics as non-fatal reports.
 *
 * Callers obtain it under several names (of, get, getInstance, from, forContext, getLogger), passing
 * a context, the AppContextHolder or a tag; all return the one logger.
 */
class Logger private constructor() {

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun debug(message: String) = d(message)

    fun log(message: String) = d(message)

    fun e(throwable: Throwable) {
        Log.e(TAG, throwable.message ?: throwable.javaClass.name, throwable)
        crashlytics()?.recordException(throwable)
    }

    fun error(throwable: Throwable) = e(throwable)

    fun recordException(throwable: Throwable) = e(throwable)

    fun logException(throwable: Throwable) = e(throwable)

    fun report(throwable: Throwable) = e(throwable)

    fun record(throwable: Throwable) = e(throwable)

    private fun crashlytics(): FirebaseCrashlytics? {
        if (!AppContextHolder.isInitialized) return null
        return if (FirebaseApp.getApps(AppContextHolder.context).isEmpty()) null
        else FirebaseCrashlytics.getInstance()
    }

    companion object {
        private const val TAG = "AppLogger"

        private val INSTANCE = Logger()

        @JvmStatic
        fun of(owner: Any?): Logger = INSTANCE

        @JvmStatic
        fun get(owner: Any?): Logger = INSTANCE

        @JvmStatic
        fun getInstance(owner: Any?): Logger = INSTANCE

        @JvmStatic
        fun from(owner: Any?): Logger = INSTANCE

        @JvmStatic
        fun forContext(context: Context?): Logger = INSTANCE

        @JvmStatic
        fun getLogger(owner: Any?): Logger = INSTANCE
    }
}

/** The logger for [tag] (a class, a tag string or a context). */
fun logger(tag: Any?): Logger = Logger.of(tag)

/** The logger, reached from the application context holder. */
val AppContextHolder.logger: Logger
    get() = Logger.of(this)

/** The logger, reached from a context (DeepLinkHandler2: `context.getLogger()`). */
fun Context.getLogger(): Logger = Logger.of(this)

/** The logger under its constructor form (`Logger(context = AppContextHolder)`). */
fun Logger(context: Any?): Logger = Logger.of(context)
