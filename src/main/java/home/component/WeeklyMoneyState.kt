package home.component

/**
 * The last seven days for the basic course card: whether each day has a record or a memo, the
 * days' labels (day of month) and the weekday the window starts on (Sunday 0).
 */
data class WeeklyMoneyState(val weeklyRecords: Triple<List<Boolean>, List<String>, Int>)
