package tracking

import app.analytics.share.logAccountShareIntroDisplayed
import app.analytics.share.logAccountShareTopDisplayed
import app.analytics.share.logAccountShareHomeDisplayed
import app.analytics.share.logAccountShareTopTapAccountConfig
import net.obsavan.android.ui.analytics.AnalyticsService

/** The create flow's complete screen (the invite introduction) was shown. */
fun logShareGroupCreateComplete(analyticsService: AnalyticsService) = analyticsService.logAccountShareIntroDisplayed()

/** The group's top screen was shown. */
fun AnalyticsService.trackShareGroupTopView() = logAccountShareTopDisplayed()

/** The account setting was tapped on the group's top screen. */
fun AnalyticsService.trackAccountSettingClick() = logAccountShareTopTapAccountConfig()

/** The group's members' balances screen was shown. */
fun AnalyticsService.sendShareGroupScreenEvent() = logAccountShareHomeDisplayed()
