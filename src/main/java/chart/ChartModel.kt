package chart

import org.joda.time.DateTime

/** A daily chart series: the amount on each "yyyy-MM-dd" day (null where a day has none), from [start]. */
data class ChartModel(val values: Map<String, Long?>, val start: DateTime)
