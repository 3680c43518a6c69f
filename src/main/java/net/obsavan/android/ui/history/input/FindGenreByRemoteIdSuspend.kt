/*
 * Looks up, through the genre repository, the genre whose remote id equals the money record's
 * genreId.
 */
package net.obsavan.android.ui.history.input

import net.obsavan.android.data.model.MoneyModel

class FindGenreByRemoteIdSuspend(
    private val viewModel: EditInputViewModel,
    private val money: MoneyModel,
) {
    suspend fun execute() = EditInputViewModel.getGenreRepository(viewModel).findByRemoteIdSync(money.genreId)
}
