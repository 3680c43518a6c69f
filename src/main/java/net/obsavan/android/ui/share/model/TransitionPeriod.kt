/*
 * Lists the selectable transition periods, each with its label string, and marks which ones
 * require a premium member.
 */
package net.obsavan.android.ui.share.model

import androidx.annotation.StringRes
import res.Strings

enum class TransitionPeriod(
    @StringRes val labelResId: Int,
) {
    MONTH(Strings.transitionPeriodMonth),
    HALF_YEAR(Strings.transitionPeriodHalfYear),
    YEAR(Strings.transitionPeriodYear),
    ALL(Strings.transitionPeriodAll),
    ;

    /**
     * Only MONTH returns false; every longer period, including ALL, returns true.
     */
    val shouldPremiumMember: Boolean
        get() {
            return when (this) {
                MONTH -> false
                HALF_YEAR,
                YEAR,
                ALL,
                -> true
            }
        }
}
