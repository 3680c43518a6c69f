package net.obsavan.android.data.source.local.entity

/**
 * A entity of calendar information.
 */
data class CalendarLocalEntity(
        /**
         * ID of the calendar.
         */
        val calendarId: Long,
        /**
         * Account type of the calendar.
         */
        val accountType: String,
        /**
         * Account name of the calendar.
         */
        val accountName: String,
        /**
         * Display name of the calendar.
         */
        val calendarName: String?,
        /**
         * Whether the calendar is visible or not.
         */
        val isVisible: Boolean
)
