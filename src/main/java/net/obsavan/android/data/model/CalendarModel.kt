/*
 * Holds one calendar's id, account, optional name and visibility, built from a local entity.
 */
package net.obsavan.android.data.model

import net.obsavan.android.data.source.local.entity.CalendarLocalEntity

data class CalendarModel(val calendarId: Long, val accountType: String, val accountName: String, val calendarName: String?, val isVisible: Boolean) {
    companion object {
        /**
         * Copies all five fields of the local entity one to one, so calendarName stays nullable.
         */
        internal fun fromLocalEntity(entity: CalendarLocalEntity): CalendarModel {
            return CalendarModel(entity.calendarId, entity.accountType, entity.accountName, entity.calendarName, entity.isVisible)
        }
    }
}
