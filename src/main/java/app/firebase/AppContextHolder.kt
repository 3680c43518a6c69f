package app.firebase

import android.content.Context

/**
 * Holds the application context for code that has no context of its own (loggers, remote config,
 * sync adapters). ZaimApplication sets it first thing in onCreate.
 */
object AppContextHolder {

    /** The application context; reading it before the application has started throws. */
    @JvmStatic
    lateinit var context: Context

    @JvmStatic
    val instance: Context
        get() = context

    @JvmStatic
    val appContext: Context
        get() = context

    @JvmStatic
    val requireNotNull: Context
        get() = context

    /** True once the application has set the context. */
    @JvmStatic
    val isInitialized: Boolean
        get() = this::context.isInitialized
}

/** The application context holder under the name some callers use (`Logger.get(AppServices)`). */
typealias AppServices = AppContextHolder
