/*
 * Records the chosen cover icon as a "setting" analytics event whose settingCoverIcon parameter is
 * the id prefixed with "icon", so 3 becomes "icon3".
 */
package analytics

import app.analytics.AnalyticsEvent
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * 設定：表紙アイコン
 */
internal fun AnalyticsService.logCoverIcon(iconId: Int) {
    logSettingCoverIcon(settingCoverIcon = "icon${iconId}")
}

private fun AnalyticsService.logSettingCoverIcon(
    settingCoverIcon: String,
) = logEvent(
    AnalyticsEvent(
        "setting",
        params = listOf(
            AnalyticsEvent.Param("settingCoverIcon", settingCoverIcon),
        ),
    ),
)
