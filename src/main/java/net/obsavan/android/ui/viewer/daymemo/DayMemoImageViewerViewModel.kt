/*
 * Holds the image list of one day's memo for a viewer screen and lets the user remove one image
 * after a confirmation step. selectImage stores the chosen URL in uiState as the pending
 * confirmation. deleteSelectedImage clears that pending value; on a yes answer it sends the list
 * without that URL to the repository on the IO dispatcher and replaces the list with the one the
 * response returns. isDeleting is true while the request runs, and a thrown exception stays in the
 * state until clearError removes it. FACTORY builds the instance from CreationExtras, which must
 * carry the date and the URL list under the two keys.
 */
package net.obsavan.android.ui.viewer.daymemo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.daymemo.viewer.DayMemoImageViewerState
import app.repository.provider.DayOfMonthMemoRepositoryProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.DayOfMonthMemoRepository

class DayMemoImageViewerViewModel(
    private val date: String,
    imageUrls: List<String>,
    private val repository: DayOfMonthMemoRepository,
) : ViewModel() {

    companion object {
        /**
         * CreationExtras Key: 日付の文字列を渡す
         */
        val DATE_KEY: CreationExtras.Key<String> = object : CreationExtras.Key<String> {}

        /**
         * CreationExtras Key: 表示する画像URL一覧を渡す
         */
        val IMAGE_URLS_KEY: CreationExtras.Key<List<String>> =
            object : CreationExtras.Key<List<String>> {}

        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                createFromExtras(this)
            }
        }

        /**
         * Throws IllegalStateException when the application entry is absent or is not a
         * ZaimApplication, and IllegalArgumentException when either custom key is missing.
         */
        private fun createFromExtras(extras: CreationExtras): DayMemoImageViewerViewModel {
            val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
            check(application is ZaimApplication)

            val date = requireNotNull(extras[DATE_KEY]) {
                "DATE_KEY 経由で date を渡してください"
            }
            val imageUrls = requireNotNull(extras[IMAGE_URLS_KEY]) {
                "IMAGE_URLS_KEY 経由で image_urls を渡してください"
            }

            return DayMemoImageViewerViewModel(
                date = date,
                imageUrls = imageUrls,
                repository = DayOfMonthMemoRepositoryProvider.get(application, application.dependencies()),
            )
        }
    }

    private val _uiState = MutableStateFlow(DayMemoImageViewerState(imageUrls = imageUrls))
    val uiState: StateFlow<DayMemoImageViewerState> = _uiState.asStateFlow()

    /**
     * 指定位置の画像を削除確認の対象にする
     */
    fun selectImage(index: Int) {
        // Throws IndexOutOfBoundsException for an index outside the current list. The URL is
        // stored rather than the index, so the confirmation target names the image itself.
        val imageUrl = uiState.value.imageUrls[index]
        _uiState.update { it.copy(shouldShowDeleteConfirm = imageUrl) }
    }

    /**
     * 削除確認ダイアログの結果を受け取る
     *
     * @param shouldDelete trueの場合は削除を実行する
     */
    fun deleteSelectedImage(shouldDelete: Boolean) {
        // The selection is read before it is cleared, so the dialog closes on either answer while
        // the URL stays available for the request.
        val selectedImage = uiState.value.shouldShowDeleteConfirm
        _uiState.update { it.copy(shouldShowDeleteConfirm = null) }
        if (shouldDelete && selectedImage != null) {
            viewModelScope.launch {
                _uiState.update { it.copy(isDeleting = true) }
                try {
                    // Removes every entry equal to the selected URL, so duplicates go too; for
                    // example, [a, b, a] with a selected sends [b].
                    val imageUrls = uiState.value.imageUrls.filter { it != selectedImage }
                    val response = withContext(Dispatchers.IO) {
                        repository.updateDayOfMonthMemoImage(date, imageUrls)
                    }
                    // 削除後の画像一覧とメモIDを反映する
                    _uiState.update {
                        // The repository's returned list replaces the locally filtered one, so the
                        // screen shows what the response holds.
                        it.copy(
                            imageUrls = response.imageUrls,
                            updatedDayOfMonthMemoId = response.id
                        )
                    }
                } catch (e: Exception) {
                    // The exception object itself is kept in the state and stays there until
                    // clearError is called.
                    _uiState.update { it.copy(shouldShowErrorMessage = e) }
                } finally {
                    // Runs after success, failure or cancellation, so isDeleting is reset in every
                    // case.
                    _uiState.update { it.copy(isDeleting = false) }
                }
            }
        }
    }

    /**
     * エラーメッセージ表示済みのエラーメッセージを消す
     */
    fun clearError() {
        _uiState.update { it.copy(shouldShowErrorMessage = null) }
    }
}
