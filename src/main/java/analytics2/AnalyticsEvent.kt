/*
 * Maps each analytics event to an Adjust event: every case carries a fixed token, and
 * toAdjustEvent copies any callback parameters onto the event it builds.
 */
package analytics2

import com.adjust.sdk.AdjustEvent

sealed class AnalyticsEvent private constructor(private val eventToken: String) {
    open val callbackParams: Map<String, String> = emptyMap()

    data object YearPremium : AnalyticsEvent("3vixzt")

    data object MonthPremium : AnalyticsEvent("7w3vm2")

    /**
     * Only this case adds a callback parameter: the user id as a decimal string under USER_ID,
     * rebuilt on each read.
     */
    data class UserRegistration(private val userId: Long) : AnalyticsEvent("wa9nab") {
        override val callbackParams: Map<String, String>
            get() {
                return mapOf(USER_ID to userId.toString())
            }
    }

    fun toAdjustEvent(): AdjustEvent {
        return AdjustEvent(eventToken).apply {
            if (callbackParams.isNotEmpty()) {
                callbackParams.forEach { (key, value) -> addCallbackParameter(key, value) }
            }
        }
    }

    companion object {
        private const val USER_ID = "user_id"
    }
}
