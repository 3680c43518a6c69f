/*
 * Exposes income categories as UI models: the repository's synchronous income list is converted by
 * a CategoryUiMapper built from the application and the genre repository.
 */
package app.review

import android.app.Application
import androidx.lifecycle.ViewModel
import app.money2.CategoryUiMapper
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository

class CategoryListViewModel(
    application: Application,
    private val categoryRepository: CategoryRepository,
    genreRepository: GenreRepository
) : ViewModel() {

    private val categoryMapper = CategoryUiMapper(application, genreRepository)

    fun getIncomeCategories() =
        categoryMapper.toUiModels(categoryRepository.findAllIncomeSync())
}
