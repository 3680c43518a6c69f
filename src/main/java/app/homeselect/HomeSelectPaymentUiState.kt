/*
 * Immutable screen state; until loading, the flag is false and the list empty.
 */
package app.homeselect

import net.obsavan.android.data.model.CategoryModel

data class HomeSelectPaymentUiState(
    val isShowDiningOut: Boolean = false,
    val categories: List<CategoryModel> = emptyList()
)
