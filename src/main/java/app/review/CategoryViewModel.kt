/*
 * Holds the state behind a category screen: the category list, whether the recently-used section
 * is open, and whether the user's mail is still unauthorized, each exposed as read-only LiveData.
 * Every load or save method launches its work in viewModelScope, so it is cancelled when the
 * ViewModel is cleared. loadCategories reads payment categories and turns each into a
 * ContentViewModel through buildCategoryItem, which also loads the genres of payment categories.
 */
package app.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.storage.UiUtils
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import onboarding.course.model.ContentViewModel

class CategoryViewModel(
    private val categoryRepository: CategoryRepository,
    private val settingRepository: SettingRepository,
    private val userRepository: UserRepository,
    private val genreRepository: GenreRepository
) : ViewModel() {

    /* カテゴリー一覧 */
    private val _categories = MutableLiveData<List<ContentViewModel>?>()
    val categories: LiveData<List<ContentViewModel>?> = _categories

    // 最近使ったカテゴリーの開閉状態
    private val _recentlyUsed = MutableLiveData<Boolean?>()
    val recentlyUsed: LiveData<Boolean?> = _recentlyUsed

    // メール未承認の有無
    private val _unauthorizedMail = MutableLiveData<Boolean?>()
    val unauthorizedMail: LiveData<Boolean?> = _unauthorizedMail


    /**
     * カテゴリ表示
     */
    private suspend fun buildCategoryItem(categoryModel: CategoryModel): ContentViewModel {
        // Suspends because payment categories query their genres. For income, the passed model's
        // own color field is overwritten too.
        return ContentViewModel().apply {
            this.remoteId = categoryModel.remoteId
            this.name = categoryModel.name
            this.image = categoryModel.image

            // 収入の場合、背景色を黒に変換
            if (categoryModel.mode == "income") categoryModel.color = "#000000"
            // バックグランドの色
            this.color = UiUtils.toColorInt(categoryModel.color)

            this.mode = categoryModel.mode

            // ジャンル
            if (categoryModel.mode == "payment") {
                // Genres with a null name are left out of the joined text but kept in genreIds, so
                // the two can differ. For example, names "A", null and "B" give "A、B" with three
                // ids.
                val genres = genreRepository.findByCategoryIdSync(categoryModel.remoteId)
                val genreNames = genres.mapNotNull { it.name }.joinToString("、")
                val genreIds = genres.map { it.remoteId }
                this.genres = genreNames
                this.genreIds = genreIds
            }
        }
    }

    /**
     * 最近使ったカテゴリを読み込み
     */
    fun loadRecentlyUsedCategory() {
        viewModelScope.launch {
            ((_recentlyUsed).postValue(settingRepository.getRecentlyUsedCategoryOpened()))
        }
    }

    /**
     * カテゴリ一覧を読み込み
     */
    fun loadCategories() {
        viewModelScope.launch {
            // The categories are built one after another, and the list is published in a single
            // assignment once all are done.
            val categories = categoryRepository.findAllPayment()
                .map { buildCategoryItem(it) }
            _categories.value = categories
        }
    }

    /**
     * ログイン中のユーザ情報を読み込み
     */
    fun observerCurrentUser() {
        viewModelScope.launch {
            // Collection lasts as long as the flow emits, and each call adds another collector.
            userRepository.findCurrentUser().collect { currentUser: UserModel? ->
                if (currentUser != null) {
                    // A null user leaves the last posted value unchanged.
                    _unauthorizedMail.postValue(currentUser.isUnauthorizedMail)
                }
            }
        }
    }

    /**
     * 最近使ったカテゴリを保存
     */
    fun saveRecentlyUsedCategory(isOpened: Boolean) {
        viewModelScope.launch {
            // Nothing is posted back, so recentlyUsed changes only on a later load.
            settingRepository.saveRecentlyUsedCategoryOpened(isOpened)
        }
    }


    companion object
}
