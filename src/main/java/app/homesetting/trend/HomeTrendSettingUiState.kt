/*
 * Holds the trend setting screen's state; by default nothing is loading or changed, no categories
 * are set, and payday and shift are 0.
 */
package app.homesetting.trend

import net.obsavan.android.data.model.CategoryModel

data class HomeTrendSettingUiState(
    val isLoading: Boolean = false,
    val isChanged: Boolean = false,
    val paymentCategory: CategoryModel? = null,
    val paymentCountCategoryModel: CategoryModel? = null,
    val payday: Int = 0,
    val paydayShift: Int = 0,
)
