/*
 * Wraps another comparator and breaks its ties by ascending start time, so nesting wrappers builds
 * a sort on several keys.
 */
package net.obsavan.android.data.repository.impl

import net.obsavan.android.data.model.CalendarEventModel

internal class StartDateComparator(private val comparator: Comparator<CalendarEventModel>) : Comparator<CalendarEventModel> {

    override fun compare(o1: CalendarEventModel, o2: CalendarEventModel): Int =
            comparator.compare(o1, o2).let {
                if (it != 0) {
                    // let is inline, so this return exits compare directly and the start-time
                    // check runs only on a tie.
                    return it
                }

                compareValues(o1.startDateTime, o2.startDateTime)
            }
}
