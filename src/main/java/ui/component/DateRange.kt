/*
 * Optional min and max dates; a null side leaves the picker unconstrained.
 */
package ui.component

import org.joda.time.DateTime

data class DateRange(
    val minDate: DateTime?,
    val maxDate: DateTime?
) {
    companion object {
        private val EMPTY: DateRange = DateRange(null, null)
        val empty: DateRange
            get() = EMPTY
    }
}
