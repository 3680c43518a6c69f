/*
 * Maps each selectable home widget kind to a fixed string identifier and to a title string, an
 * image drawable and a subtitle string resource. The three resource lookups are exhaustive `when`
 * expressions with no `else`, so adding an entry will not compile until all three have a branch
 * for it. `findByIdentifier` turns a stored string back into an entry. The companion lists give
 * the default widget order as identifier strings, not enum values.
 */
package net.obsavan.android.ui.home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.res.IdIds
import app.res.ResourceIds2

/**
 * `identifier` is the key that `findByIdentifier` matches on and that the default lists hold.
 * Renaming one means strings holding the old value no longer resolve.
 */
enum class HomeWidgetType(val identifier: String) {
    PROFILE("profile"),
    MONTHLY_BALANCE("monthly_balance"),
    MONEY_SPENT("money_spent"),
    NEWS("news"),
    HISTORY_PAST("history_of_the_past"),
    SPENDING_PACE("spending_pace"),
    PAYMENT_SCHEDULE("payment_schedule"),
    SURPLUS_CHECKER("surplus_checker"),
    BARGAIN("bargain"),
    ASSET_MANAGEMENT_COURSE("asset_management_course"),
    BASIC_COURSE("basic_course");

    @StringRes
    fun titleId(): Int {
        // Each entry returns its own title resource. `when` is used as an expression, so the
        // compiler enforces full coverage.
        return when (this) {
            PROFILE -> ResourceIds2.home_widget_title_profile
            MONTHLY_BALANCE -> ResourceIds2.home_widget_title_monthly_balance
            MONEY_SPENT -> ResourceIds2.home_widget_title_money_spent
            NEWS -> ResourceIds2.home_widget_title_news
            HISTORY_PAST -> ResourceIds2.home_widget_title_history_past
            SPENDING_PACE -> ResourceIds2.home_widget_title_spending_pace
            PAYMENT_SCHEDULE -> ResourceIds2.home_widget_title_payment_schedule
            SURPLUS_CHECKER -> ResourceIds2.home_widget_title_surplus_checker
            BARGAIN -> ResourceIds2.home_widget_title_bargain
            ASSET_MANAGEMENT_COURSE -> ResourceIds2.home_widget_title_asset_management_course
            BASIC_COURSE -> ResourceIds2.home_widget_title_basic_course
        }
    }

    @DrawableRes
    fun imageResId(): Int {
        return when (this) {
            PROFILE -> IdIds.home_widget_image_profile
            MONTHLY_BALANCE -> IdIds.home_widget_image_monthly_balance
            MONEY_SPENT -> IdIds.home_widget_image_money_spent
            NEWS -> IdIds.home_widget_image_news
            HISTORY_PAST -> IdIds.home_widget_image_history_past
            SPENDING_PACE -> IdIds.home_widget_image_spending_pace
            PAYMENT_SCHEDULE -> IdIds.home_widget_image_payment_schedule
            SURPLUS_CHECKER -> IdIds.home_widget_image_surplus_checker
            BARGAIN -> IdIds.home_widget_image_bargain
            ASSET_MANAGEMENT_COURSE -> IdIds.home_widget_image_asset_management_course
            BASIC_COURSE -> IdIds.home_widget_image_basic_course
        }
    }

    @StringRes
    fun subId(): Int {
        return when (this) {
            PROFILE -> ResourceIds2.home_widget_sub_profile
            MONTHLY_BALANCE -> ResourceIds2.home_widget_sub_monthly_balance
            MONEY_SPENT -> ResourceIds2.home_widget_sub_money_spent
            NEWS -> ResourceIds2.home_widget_sub_news
            HISTORY_PAST -> ResourceIds2.home_widget_sub_history_past
            SPENDING_PACE -> ResourceIds2.home_widget_sub_spending_pace
            PAYMENT_SCHEDULE -> ResourceIds2.home_widget_sub_payment_schedule
            SURPLUS_CHECKER -> ResourceIds2.home_widget_sub_surplus_checker
            BARGAIN -> ResourceIds2.home_widget_sub_bargain
            ASSET_MANAGEMENT_COURSE -> ResourceIds2.home_widget_sub_asset_management_course
            BASIC_COURSE -> ResourceIds2.home_widget_sub_basic_course
        }
    }

    companion object {
        /**
         * Scans `entries` in declaration order and returns the first exact, case-sensitive match,
         * or null. For example, "monthly_balance" gives MONTHLY_BALANCE, while "Profile" and
         * "unknown" both give null.
         */
        fun findByIdentifier(identifier: String) = entries.find { it.identifier == identifier }

        /**
         * The five default identifiers, in display order. SPENDING_PACE, PAYMENT_SCHEDULE,
         * SURPLUS_CHECKER, BARGAIN, ASSET_MANAGEMENT_COURSE and BASIC_COURSE are left out.
         */
        val INITIAL_SETTING: List<String> = listOf(
            PROFILE.identifier,
            MONTHLY_BALANCE.identifier,
            MONEY_SPENT.identifier,
            NEWS.identifier,
            HISTORY_PAST.identifier
        )

        /**
         * The same defaults with BASIC_COURSE inserted third, after MONTHLY_BALANCE, giving six
         * identifiers.
         */
        val INITIAL_SETTING_WITH_BASIC_COURSE: List<String> = listOf(
            PROFILE.identifier,
            MONTHLY_BALANCE.identifier,
            BASIC_COURSE.identifier,
            MONEY_SPENT.identifier,
            NEWS.identifier,
            HISTORY_PAST.identifier,
        )
    }
}
