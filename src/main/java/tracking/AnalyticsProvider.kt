package tracking

import android.content.Context
import app.firebase.AppContextHolder
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Hands out the app's analytics instance. Callers pass a context or the AppContextHolder itself;
 * anything else stands for the application context.
 */
object AnalyticsProvider {

    private fun contextOf(owner: Any): Context =
        (owner as? Context)?.applicationContext ?: (owner as? Context) ?: AppContextHolder.context

    @JvmStatic
    fun get(owner: Any): FirebaseAnalytics = FirebaseAnalytics.getInstance(contextOf(owner))

    @JvmStatic
    fun getAnalytics(owner: Any): FirebaseAnalytics = get(owner)

    @JvmStatic
    fun provide(owner: Any): FirebaseAnalytics = get(owner)

    @JvmStatic
    fun from(owner: Any): FirebaseAnalytics = get(owner)

    @JvmStatic
    fun analyticsOf(owner: Any): FirebaseAnalytics = get(owner)
}
