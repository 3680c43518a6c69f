/*
 * Looks up, through the category repository, the category whose remote id equals the money
 * record's categoryId.
 */
package net.obsavan.android.ui.history.input

import net.obsavan.android.data.model.MoneyModel

class FindCategoryByRemoteIdSuspend(
    private val viewModel: EditInputViewModel,
    private val money: MoneyModel,
) {
    suspend fun execute() = EditInputViewModel.getCategoryRepository(viewModel).findByRemoteIdSync(money.categoryId)
}
