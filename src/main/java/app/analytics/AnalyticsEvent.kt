/*
 * Holds an analytics event's name with its ordered string key-value parameters.
 */
package app.analytics

data class AnalyticsEvent(
    val name: String,
    val params: List<Param>
) {
    data class Param(
        val key: String,
        val value: String
    )
}
