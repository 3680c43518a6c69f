/*
 * Defines the data each kind of home-screen widget carries, as one closed set of variants that a
 * `when` can match exhaustively. Most variants wrap model objects or lists. `Ad` and
 * `HomeCustomButton` carry nothing. These variants do not line up one-to-one with the
 * `HomeWidgetType` entries: `Pr` and `Ad` have no entry there, and `MONTHLY_BALANCE` has no
 * variant here.
 */
package net.obsavan.android.ui.home

import home.component.AssetInfo
import home.component.HomeManualUpdateButtonData
import home.component.SampleInfo
import home.component.SpendingPaceItem
import home.component.SurplusCheckerData
import net.obsavan.android.data.model.NotificationModel
import net.obsavan.android.data.model.ShareGroupModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.ui.home.component.HomeNotificationData
import net.obsavan.android.ui.home.component.MoneySpentDisplayType
import net.obsavan.android.ui.home.component.MoneySpentGraphType
import org.joda.time.DateTime

sealed interface HomeWidget {
    data class Profile(val user: UserModel) : HomeWidget
    /**
     * The payment map and category list are star-projected, so their elements read as `Any?` and
     * need a cast. Nothing here checks that `categoryLimit` is positive.
     */
    data class MoneySpent(
        val user: UserModel,
        val paymentAndBudgetData: Map<*, *>,
        val moneySpentDisplayType: MoneySpentDisplayType,
        val moneySpentGraphType: MoneySpentGraphType,
        val moneySpentSelectedCategories: List<*>,
        val categoryLimit: Int
    ) : HomeWidget

    data class News(val notices: List<*>, val isPremium: Boolean) : HomeWidget
    data class HistoryPast(val user: UserModel) : HomeWidget
    data class SpendingPace(val item: SpendingPaceItem) : HomeWidget
    data class PaymentSchedule(val model: List<*>, val lastDateTime: DateTime) : HomeWidget
    data class Pr(val notification: NotificationModel) : HomeWidget
    data class SurplusChecker(val user: UserModel, val data: SurplusCheckerData) : HomeWidget
    data class Bargain(val bargains: List<*>) : HomeWidget
    /**
     * A null `assetInfo` is allowed, so consumers must handle the missing case.
     */
    data class AssetManagementCourse(val assetInfo: AssetInfo?) : HomeWidget
    /**
     * The Triple holds two lists and an Int. Nothing here requires the two lists to have the same
     * length.
     */
    data class BasicCourse(val weeklyRecords: Triple<List<Boolean>, List<String>, Int>) : HomeWidget

    data class HomeNotification(val data: HomeNotificationData) : HomeWidget
    /**
     * `shareGroup` may be null, independently of `hasProfile`.
     */
    data class TodayDate(val hasProfile: Boolean, val shareGroup: ShareGroupModel?) : HomeWidget

    data class CustomSample(val info: SampleInfo?) : HomeWidget
    data class MoneyTrends(
        val income: Double,
        val paymentData: List<*>,
        val trends: List<*>,
        val updateButtonData: HomeManualUpdateButtonData,
    ) : HomeWidget

    data class UserSetting(val user: UserModel) : HomeWidget

    /**
     * Data objects are singletons with generated `equals` and `toString`, so every use compares
     * equal.
     */
    data object Ad : HomeWidget
    data object HomeCustomButton : HomeWidget
}
