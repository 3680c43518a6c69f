package app.analytics

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * The analytics service the screens log through; activities provide a FirebaseAnalyticsService.
 * Without a provider above, events go nowhere.
 */
val AnalyticsCompositionLocal: ProvidableCompositionLocal<AnalyticsService> =
    staticCompositionLocalOf { NoOpAnalyticsService() }

/** The same local under the names other screens read it by. */
val LocalAnalytics: ProvidableCompositionLocal<AnalyticsService> get() = AnalyticsCompositionLocal
val LocalAnalyticsService: ProvidableCompositionLocal<AnalyticsService> get() = AnalyticsCompositionLocal
val LocalAnalyticsCompositionLocal: ProvidableCompositionLocal<AnalyticsService> get() = AnalyticsCompositionLocal
