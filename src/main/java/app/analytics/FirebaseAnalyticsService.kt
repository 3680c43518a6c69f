/*
 * Sends analytics events and user properties to Firebase Analytics. Each event's parameters are
 * copied into a bundle with ParamBundleBuilder before the single logging call.
 */
package app.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.ui.analytics.AnalyticsService
import tracking.ParamBundleBuilder

class FirebaseAnalyticsService(
    private val firebaseAnalytics: FirebaseAnalytics
) : AnalyticsService {

    override fun logEvent(event: AnalyticsEvent) {
        val bundle = ParamBundleBuilder()
            .apply {
                // Each key is cut to 40 characters and each value to 100, so a 120-character value
                // keeps only its first 100; shorter strings pass through unchanged.
                event.params.forEach { param ->
                    add(
                        key = param.key.take(40),
                        value = param.value.take(100),
                    )
                }
            }
            .build()

        firebaseAnalytics.logEvent(event.name, bundle)
    }

    override fun setUserProperty(
        userProperty: String,
        value: String
    ) {
        firebaseAnalytics.setUserProperty(userProperty, value)
    }
}
