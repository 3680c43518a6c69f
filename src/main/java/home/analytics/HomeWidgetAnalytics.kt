/*
 * Turns a HomeWidgetType into the matching custom-setting analytics call, so choosing a widget on
 * the home customization screen logs one event under key homeCustomSetting. Each branch calls
 * exactly one logger, and there is no else branch. Adding an enum constant therefore needs a new
 * branch here.
 */
package home.analytics

import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.home.HomeWidgetType

fun HomeWidgetType.logHomeWidgetEvent(analytics: AnalyticsService) {
    when (this) {
        HomeWidgetType.PROFILE -> analytics.logCustomSettingSetProfile()
        HomeWidgetType.MONTHLY_BALANCE -> analytics.logCustomSettingSetMonthlyBalance()
        HomeWidgetType.MONEY_SPENT -> analytics.logCustomSettingSetMoneySpent()
        HomeWidgetType.NEWS -> analytics.logCustomSettingSetNews()
        // HISTORY_PAST maps to the plain history value "homeCustomSettingSetHistory".
        HomeWidgetType.HISTORY_PAST -> analytics.logCustomSettingSetHistory()
        HomeWidgetType.SPENDING_PACE -> analytics.logCustomSettingSpendingPace()
        HomeWidgetType.PAYMENT_SCHEDULE -> analytics.logCustomSettingSetPaymentSchedule()
        HomeWidgetType.SURPLUS_CHECKER -> analytics.logCustomSettingSurplusChecker()
        HomeWidgetType.BARGAIN -> analytics.logCustomSettingSetBargain()
        HomeWidgetType.ASSET_MANAGEMENT_COURSE -> analytics.logCustomSettingSetAssetManagementCourse()
        HomeWidgetType.BASIC_COURSE -> analytics.logCustomSettingSetBasicCourse()
    }
}
