/*
 * Builds the deals calendar from an untyped widgets map, reading the events list and more flag
 * under "deals_calendar".
 */
package net.obsavan.android.data.model

data class DealsCalendarModel(
        val events: List<DealsCalendarModel.Event>,
        val more: Boolean) {

    data class Event(val message: String,
                     val url: String,
                     val date: String)

    companion object {
        internal fun fromEntity(widgets: Map<String, Map<String, Any>>): DealsCalendarModel {
            // If the entry or its events key is missing, the result is an empty list with more
            // false. Otherwise each event's message, url and date, and the more flag, must be
            // present with those exact types, or the cast throws.
            return widgets["deals_calendar"]?.get("events")?.let { events ->
                DealsCalendarModel(
                        (events as List<*>).map {
                            val event = it as Map<*, *>
                            Event(event["message"] as String, event["url"] as String, event["date"] as String)
                        },
                        widgets["deals_calendar"]?.get("more") as Boolean
                )
            } ?: DealsCalendarModel(listOf(), false)
        }
    }
}
