/*
 * Looks up the genre with the fixed remote id 19905 in the genre repository.
 */
package net.obsavan.android.ui.history.input

class LoadFixedCategorySuspend(
    private val viewModel: EditInputViewModel,
) {
    suspend fun execute() = EditInputViewModel.getGenreRepository(viewModel).findByRemoteIdSync(19905L)
}
