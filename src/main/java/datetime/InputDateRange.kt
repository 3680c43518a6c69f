package datetime

import org.joda.time.DateTime

// The span the app's date lists offer (app.storage.DatePickerOptions): ten years either side of now.

/** Earliest date the input date picker allows for [now]. */
fun rangeStart(now: DateTime): DateTime = now.minusYears(10)

/** Latest date the input date picker allows for [now]. */
fun rangeEnd(now: DateTime): DateTime = now.plusYears(10)
