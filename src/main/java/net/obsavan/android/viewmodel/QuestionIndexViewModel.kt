/*
 * Fetches the question index and appends one locally built additional category and one additional
 * genre, each with a localized label, after the fetched entries. The combined model is then
 * published through indexData.
 */
package net.obsavan.android.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import res.R
import kotlinx.coroutines.rx2.await
import net.obsavan.android.data.model.QuestionIndexModel
import net.obsavan.android.data.model.QuestionIndexModel.QuestionCategoryModel
import net.obsavan.android.data.model.QuestionIndexModel.QuestionGenreModel
import net.obsavan.android.data.repository.ContactRepository

class QuestionIndexViewModel(
    private val app: Application,
    private val questionRepository: ContactRepository,
) : ZaimViewModel() {

  private val indexLiveData = MutableLiveData<QuestionIndexModel?>()

  val indexData: LiveData<QuestionIndexModel?>
    get() = indexLiveData

  fun loadIndex() = launchExclusive(8000) {
    val response = questionRepository.fetchIndex().await()
    // The lists are copied into mutable lists so the extra entries can be added after the server's
    // items without changing the response's own lists.
    val activeCategories = response.categories.toMutableList()
    activeCategories.add(QuestionCategoryModel.createAdditional(app.getString(R.string.common_contact_category_additional)))
    val activeGenres = response.genres.toMutableList()
    activeGenres.add(QuestionGenreModel.createAdditional(app.getString(R.string.common_contact_genre_additional)))
    // postValue lets this update be made from a thread other than the main one.
    indexLiveData.postValue(QuestionIndexModel(activeCategories, activeGenres))
  }
}
