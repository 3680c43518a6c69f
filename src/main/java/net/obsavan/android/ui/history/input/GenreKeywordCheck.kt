/*
 * Tells whether any of the given remote genre ids belongs to a stored genre whose name contains
 * one of the view model's genre keywords.
 */
package net.obsavan.android.ui.history.input

import net.obsavan.android.data.model.GenreModel

/**
 * ジャンルキーワード一致チェッククラス
 */
internal object GenreKeywordCheck {

    fun matches(genreIds: List<Long>, model: EditInputViewModel): Boolean {
        return genreIds.asSequence()
            .map { id -> findGenreByRemoteId(model, id) }
            .map { genre -> genre?.name }
            .any { name ->
                name ?: return@any false
                EditInputViewModel.genreKeywords().any { keyword ->
                    name.contains(keyword)
                }
            }
    }

    private fun findGenreByRemoteId(model: EditInputViewModel, id: Long): GenreModel? {
        return EditInputViewModel.genreRepository(model).findByRemoteIdSync(id)
    }
}
