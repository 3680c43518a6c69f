/*
 * Holds the history search filter as an immutable value: every field has a default, and the
 * factory adds a one-year date range.
 */
package net.obsavan.android.ui.history.search

import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GenreModel
import org.joda.time.DateTime

data class SearchFilterUiState(
    val startDate: DateTime? = null,
    val endDate: DateTime? = null,
    val mode: String? = null,
    val category: CategoryModel? = null,
    val genre: GenreModel? = null,
    val itemName: String = "",
    val memo: String = "",
    val fromAccount: AccountModel? = null,
    val toAccount: AccountModel? = null,
    val placeUid: String? = null,
    val placeName: String? = null,
    val aggregateFlag: Int = -1,
    val lowerLimitAmount: Long = Long.MAX_VALUE,
    val upperLimitAmount: Long = Long.MAX_VALUE,
    val hasImage: Boolean = false,
    val onlineHistory: Boolean = false,
    val order: Int = 0,
) {
    companion object Factory {
        /**
         * Both dates are cut to the start of their day with withTimeAtStartOfDay, so the range
         * runs from one year ago today to the start of today, and every other field keeps its
         * default.
         */
        fun createDefault() = SearchFilterUiState(
            startDate = DateTime.now().minusYears(1).withTimeAtStartOfDay(),
            endDate = DateTime.now().withTimeAtStartOfDay(),
        )
    }
}
