/*
 * Puts all-day events before timed ones by comparing the negated flags, since false sorts before
 * true.
 */
package net.obsavan.android.data.repository.impl

import net.obsavan.android.data.model.CalendarEventModel

internal class AllDayComparator : Comparator<CalendarEventModel> {

    override fun compare(o1: CalendarEventModel, o2: CalendarEventModel): Int =
            // 降順にするため
            compareValues(!o1.allDay, !o2.allDay)

}
