package net.obsavan.android.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import home.component.HomeManualUpdateButtonData
import home.component.PieChartEntry
import net.obsavan.android.ui.home.component.MoneySpentDisplayType
import net.obsavan.android.ui.home.component.MoneySpentGraphType

/**
 * The cards of the home screen in display order, built from the loaded home data: the notice
 * first, then the user's saved widget order, then (without premium) the sample and the ad, and
 * the button to the home setting last.
 */
class HomeWidgetState(val widgets: List<HomeWidget>)

@Composable
fun rememberHomeWidgetState(homeData: HomeScreenViewModel.HomeData?): HomeWidgetState =
    remember(homeData) { HomeWidgetState(homeData?.let(::buildHomeWidgets).orEmpty()) }

internal fun buildHomeWidgets(data: HomeScreenViewModel.HomeData): List<HomeWidget> {
    val user = data.user
    val widgets = ArrayList<HomeWidget>()
    data.homeNotification?.let { widgets.add(HomeWidget.HomeNotification(it)) }
    for (identifier in data.widgets) {
        when (HomeWidgetType.findByIdentifier(identifier)) {
            HomeWidgetType.PROFILE -> {
                widgets.add(HomeWidget.Profile(user))
                widgets.add(HomeWidget.TodayDate(true, data.shareGroup))
            }
            HomeWidgetType.MONTHLY_BALANCE -> widgets.add(
                HomeWidget.MoneyTrends(
                    data.income,
                    // by category when the categories were read, else the period's total in one
                    data.paymentCategories.ifEmpty { listOf(PieChartEntry("payment", data.payment, null)) },
                    data.trends,
                    HomeManualUpdateButtonData(user.isPremium, false, 0, false),
                ),
            )
            HomeWidgetType.MONEY_SPENT -> widgets.add(
                HomeWidget.MoneySpent(
                    user,
                    mapOf(
                        "payment" to data.payment,
                        "start_date" to data.periodStart.toString("yyyy-MM-dd"),
                        "end_date" to data.periodEnd.toString("yyyy-MM-dd"),
                    ),
                    MoneySpentDisplayType.CATEGORY,
                    MoneySpentGraphType.PAYMENTS,
                    emptyList<Any>(),
                    0,
                ),
            )
            HomeWidgetType.NEWS -> widgets.add(HomeWidget.News(data.notices, user.isPremium))
            HomeWidgetType.HISTORY_PAST -> widgets.add(HomeWidget.HistoryPast(user))
            HomeWidgetType.BARGAIN -> widgets.add(HomeWidget.Bargain(data.bargains))
            HomeWidgetType.BASIC_COURSE -> data.weeklyRecords?.let { widgets.add(HomeWidget.BasicCourse(it)) }
            HomeWidgetType.SURPLUS_CHECKER -> data.surplusChecker?.let { widgets.add(HomeWidget.SurplusChecker(user, it)) }
            // The other cards need data the home view model does not load.
            else -> Unit
        }
    }
    if (!user.isPremium) {
        data.prNotification?.let { widgets.add(HomeWidget.Pr(it)) }
        data.sampleInfo?.let { widgets.add(HomeWidget.CustomSample(it)) }
        widgets.add(HomeWidget.Ad)
    }
    widgets.add(HomeWidget.HomeCustomButton)
    return widgets
}
