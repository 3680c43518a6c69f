package shareanalytics

import app.analytics.share.logAccountShareMyColorDisplayed
import net.obsavan.android.ui.analytics.AnalyticsService

/** The create flow's colour screen was shown. */
fun logShareGroupCreateMyColorView(analyticsService: AnalyticsService) = analyticsService.logAccountShareMyColorDisplayed()
