package app.binding

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/*
 * The period tabs of layout_period_area (layout_row_grid) under the ids their callers read. The
 * binding holds the views in the order of their ids: 30 days tab and touch area, all-period lock
 * mark, tab and touch area, the row, half-year lock mark, tab and touch area, year lock mark, tab
 * and touch area.
 */
val RowGridBinding.period30DaysTab: TextView get() = firstText
val RowGridBinding.period30DaysTouchArea: RelativeLayout get() = firstContainer
val RowGridBinding.periodAllLockMark: ImageView get() = firstIcon
val RowGridBinding.periodAllTab: TextView get() = secondText
val RowGridBinding.periodAllTouchArea: RelativeLayout get() = secondContainer
val RowGridBinding.periodHalfYearLockMark: ImageView get() = thirdIcon
val RowGridBinding.periodHalfYearTab: TextView get() = thirdText
val RowGridBinding.periodHalfYearTouchArea: RelativeLayout get() = fourthContainer
val RowGridBinding.periodYearLockMark: ImageView get() = fourthIcon
val RowGridBinding.periodYearTab: TextView get() = fourthText
val RowGridBinding.periodYearTouchArea: RelativeLayout get() = fifthContainer

/* The same tabs under the names the securities unit detail reads (one month, six months, one year, all). */
val RowGridBinding.oneMonthText: TextView get() = period30DaysTab
val RowGridBinding.oneMonthTab: RelativeLayout get() = period30DaysTouchArea
val RowGridBinding.sixMonthsText: TextView get() = periodHalfYearTab
val RowGridBinding.sixMonthsTab: RelativeLayout get() = periodHalfYearTouchArea
val RowGridBinding.sixMonthsLock: ImageView get() = periodHalfYearLockMark
val RowGridBinding.oneYearText: TextView get() = periodYearTab
val RowGridBinding.oneYearTab: RelativeLayout get() = periodYearTouchArea
val RowGridBinding.oneYearLock: ImageView get() = periodYearLockMark
val RowGridBinding.allPeriodText: TextView get() = periodAllTab
val RowGridBinding.allPeriodTab: RelativeLayout get() = periodAllTouchArea
val RowGridBinding.allPeriodLock: ImageView get() = periodAllLockMark
