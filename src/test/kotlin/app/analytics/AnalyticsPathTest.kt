/*
 * Checks two logging routes. Extension functions on an AnalyticsService turn screen events into
 * AnalyticsEvent values, each with one name/value param, which a recording fake captures. The
 * Logger writes a recorded exception and a debug message under the logcat tag AppLogger, which the
 * test reads back through Robolectric's ShadowLog.
 */
package app.analytics

import analytics.benefit.logCardIndex
import app.analytics.events.trackBankConnectBannerShown
import app.firebase.AppContextHolder
import logging.Logger
import net.obsavan.android.ui.analytics.AnalyticsService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsPathTest {

    /**
     * Keeps every logged event in call order so the test can compare the exact list; user
     * properties are dropped.
     */
    private class RecordingService : AnalyticsService {
        val events = mutableListOf<AnalyticsEvent>()
        override fun logEvent(event: AnalyticsEvent) { events += event }
        override fun setUserProperty(userProperty: String, value: String) = Unit
    }

    @Test
    fun screenEventsReachTheServiceAsNamedEventsWithOneParam() {
        val service = RecordingService()
        // The card index 3 arrives as the string "3" in the cardIndex param, as the expected list
        // shows.
        service.logCardIndex(3)
        service.trackBankConnectBannerShown()

        assertEquals(
            listOf(
                AnalyticsEvent("benefitSession", listOf(AnalyticsEvent.Param("cardIndex", "3"))),
                AnalyticsEvent("account", listOf(AnalyticsEvent.Param("bankConnectBanner", "show"))),
            ),
            service.events
        )
    }

    @Test
    fun loggerWritesExceptionsToLogcatWhileFirebaseIsUninitialised() {
        Logger.of(AppContextHolder).recordException(IllegalStateException("sync failed"))
        Logger.get(AppContextHolder.context).d("D/Probe onCreate")

        val logs = ShadowLog.getLogsForTag("AppLogger")
        // ShadowLog keeps each entry with its throwable, so the exception is found by its message.
        assertTrue(logs.any { it.throwable?.message == "sync failed" })
        assertTrue(logs.any { it.msg == "D/Probe onCreate" })
    }
}
