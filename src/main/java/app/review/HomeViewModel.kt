/*
 * Supplies the home screen with recent payments, often-used entries and one-shot navigation
 * events, each started by its own method launched in the ViewModel scope. Recent payments and the
 * user check keep collecting repository flows, so later emissions update the LiveData or emit
 * further events. The often-used list is read once per call. Navigation events go through a
 * SharedFlow with no replay, so an event emitted while nothing is collecting is lost.
 */
package app.review

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import net.obsavan.android.domain.oftenused.OftenUsed
import app.format.OftenUsedRepositoryImpl
import app.storage.UiUtils
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.UserRepository
import onboarding.course.model.StartingBindingState

class HomeViewModel(
    private val moneyRepository: MoneyRepository,
    private val genreRepository: GenreRepository,
    private val oftenUsedRepository: OftenUsedRepositoryImpl,
    private val categoryRepository: CategoryRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    private val recentPayments = MutableLiveData<List<StartingBindingState>>()
    private val oftenUsedList = MutableLiveData<List<OftenUsed>>()

    val recentPaymentsLiveData get() = recentPayments

    val oftenUsedLiveData get() = oftenUsedList

    sealed class UiEvent {
        data object OpenMailVerification : UiEvent()
        data object OpenFavoriteCategorySetting : UiEvent()
    }

    private val eventFlow = MutableSharedFlow<UiEvent>()
    val events: SharedFlow<UiEvent> = eventFlow.asSharedFlow()

    /**
     * Builds the row from the stored category (remote id, image, parsed color) and genre (remote
     * id, name), doing two synchronous repository lookups for every payment in the list.
     */
    private fun MoneyModel.toPaymentItem(): StartingBindingState? {
        // A payment whose category or genre is not stored gives null and is left out of the list.
        val category = categoryRepository.findByRemoteIdSync(categoryId) ?: return null
        val genre = genreRepository.findByRemoteIdSync(genreId) ?: return null
        val item = StartingBindingState()
        item.elapsedMillis = category.remoteId
        item.title = category.image
        item.stepIndex = UiUtils.parseColor(category.color)
        item.lastUpdatedMillis = genre.remoteId
        item.subtitle = genre.name
        return item
    }

    // ----- UI からの透過的なリクエストをまとめるメソッド -----
    fun loadRecentPayments() {
        viewModelScope.launch {
            // Asks for the 5 most recent items; collectLatest abandons mapping an older list once
            // a newer one arrives, and a null list becomes an empty one.
            moneyRepository.getRecentPaymentItemList(5).collectLatest { list ->
                recentPayments.value = list.orEmpty().mapNotNull { it.toPaymentItem() }
            }
        }
    }

    fun checkMailVerification() {
        viewModelScope.launch {
            // Every emitted user, not just the first, produces an event, so a later change to the
            // current user can open a screen again.
            userRepository.findCurrentUser().collectLatest { handleUser(it) }
        }
    }

    private suspend fun handleUser(user: UserModel?) {
        if (user == null) return

        // Unverified mail takes priority; only a verified user is sent on to the favourite
        // category setting.
        if (user.isUnauthorizedMail) {
            eventFlow.emit(UiEvent.OpenMailVerification)
        } else {
            eventFlow.emit(UiEvent.OpenFavoriteCategorySetting)
        }
    }

    fun loadOftenUsed() {
        viewModelScope.launch {
            // Takes a snapshot of the repository property at call time on the scope's dispatcher;
            // later changes are not observed until this is called again.
            oftenUsedList.value = oftenUsedRepository.oftenUsedList
        }
    }
}
