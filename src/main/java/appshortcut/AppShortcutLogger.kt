/*
 * Extension functions on AnalyticsService that log each app-shortcut tap as one "appShortcut"
 * event, with the shortcut's name in its "appShortcutTap" parameter.
 */
package appshortcut

import app.analytics.AnalyticsEvent
import net.obsavan.android.ui.analytics.AnalyticsService

private fun AnalyticsService.logShortcut(value: String) = logEvent(
    AnalyticsEvent(
        "appShortcut",
        listOf(
            AnalyticsEvent.Param("appShortcutTap", value)
        )
    )
)

fun AnalyticsService.logFavorite() = logShortcut("favorite")
fun AnalyticsService.logManual() = logShortcut("manual")
fun AnalyticsService.logReceipt() = logShortcut("receipt")
fun AnalyticsService.logSimple() = logShortcut("simple")
