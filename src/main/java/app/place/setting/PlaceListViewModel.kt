/*
 * Lists the user's uncategorized places, lets them pick a category and genre for each, then saves
 * those choices to the places and their money records. loadPlaces fills placesFlow with each place
 * reset to category 199 and genre 19905. A collector started in init turns every placesFlow value
 * into PlaceWithCategory rows inside the UI state, so updatePlaceIds edits reach the screen
 * through it. syncPlaces saves the edited places, moves matching money records, requests a sync
 * and raises a completion dialog flag. One-shot effects go out through eventFlow.
 */
package app.place.setting

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.PlaceRepositoryFactory
import app.repository.provider.SettingRepositoryHolder
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.PlaceModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.PlaceRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.helper.SyncHelper

class PlaceListViewModel(
    private val application: Application,
    private val settingRepository: SettingRepository,
    private val placeRepository: PlaceRepository,
    private val categoryRepository: CategoryRepository,
    private val genreRepository: GenreRepository,
    private val moneyRepository: MoneyRepository
) : ViewModel() {
    companion object {
        /**
         * check throws IllegalStateException unless the application is a ZaimApplication; its
         * userId selects the user-scoped repositories, while the setting repository takes only the
         * app.
         */
        val FACTORY = viewModelFactory {
            initializer {
                val app = this[APPLICATION_KEY]
                check(app is ZaimApplication)
                PlaceListViewModel(
                    application = app,
                    settingRepository = SettingRepositoryHolder.getRepository(app),
                    placeRepository = PlaceRepositoryFactory.getRepository(app, app.userId),
                    categoryRepository = CategoryRepositoryHolder.getRepository(app, app.userId),
                    genreRepository = GenreRepositoryProvider.get(app, app.userId),
                    moneyRepository = MoneyRepositoryProvider.get(app, app.userId)
                )
            }
        }
    }

    /**
     * Holds the raw models whose ids get edited; state only ever receives the resolved view built
     * from this list.
     */
    private val placesFlow = MutableStateFlow<List<PlaceModel>>(emptyList())
    private val uiStateFlow = MutableStateFlow(PlaceSettingTutorialUiState())
    val state = uiStateFlow.asStateFlow()
    /**
     * No replay, so an effect emitted while nothing collects eventFlow is lost.
     */
    private val events = MutableSharedFlow<PlaceSettingEffect>()
    val eventFlow = events.asSharedFlow()

    init {
        // mapLatest cancels an unfinished lookup pass when a newer list arrives, so stale category
        // and genre objects never overwrite newer ones.
        placesFlow.mapLatest { placeList ->
            val placesWithCategory = placeList.map {
                // Two IO lookups per place, run one after another, so a list of n places costs 2n
                // repository calls.
                val category = withContext(Dispatchers.IO) {
                    categoryRepository.findByRemoteIdSync(it.categoryId)
                }
                val genre = withContext(Dispatchers.IO) {
                    genreRepository.findByRemoteIdSync(it.genreId)
                }
                PlaceWithCategory(
                    it.remoteId,
                    it.placeUid,
                    it.name,
                    genre,
                    category
                )
            }
            uiStateFlow.update { it.copy(places = placesWithCategory) }
        }.launchIn(viewModelScope)
        // Called after the collector is attached, so the loaded list is turned into UI rows.
        loadPlaces()
    }

    private fun loadPlaces() {
        viewModelScope.launch {
            try {
                val userId = settingRepository.getCurrentUserIdAsync().toInt()
                val places = placeRepository.getUncategorizedPlaces(userId)
                // Every place starts on the preset pair, which is why syncPlaces treats any other
                // genre as a user edit.
                placesFlow.value = places.map { it.copy(genreId = 19905, categoryId = 199) }
            } catch (e: Exception) {
                // On failure the error is only recorded and placesFlow keeps its previous list.
                Firebase.crashlytics.recordException(e)
            }
        }
    }

    fun updatePlaceIds(placeId: Long, categoryId: Long, genreId: Long) {
        // -1 means no place was chosen, and the call does nothing.
        if (placeId != -1L) {
            placesFlow.update { list ->
                list.map {
                    // Matching is by remoteId; if no entry matches, the list stays equal and
                    // StateFlow emits nothing new.
                    if (it.remoteId == placeId) {
                        it.copy(genreId = genreId, categoryId = categoryId)
                    } else {
                        it
                    }
                }
            }
        }
    }

    fun syncPlaces() {
        // Returns early while an earlier sync is still marked as updating.
        if (state.value.isUpdating) return
        viewModelScope.launch {
            try {
                uiStateFlow.update { it.copy(isUpdating = true) }
                // Skip places still on the preset genre
                val modifiedList = placesFlow.value.filter {
                    it.genreId != 19905L
                }
                // With no edited places nothing is saved and no dialog opens, though finally still
                // clears isUpdating.
                if (modifiedList.isNotEmpty()) {
                    for (newPlace in modifiedList) {
                        withContext(Dispatchers.IO) {
                            // blockingAwait rethrows a failed save, which jumps to the catch and
                            // stops the remaining places.
                            placeRepository.update(newPlace).blockingAwait()
                        }
                        // Only money records of this mode and place that still carry the preset
                        // category 199 and genre 19905 are selected for the move.
                        val moneyIds = moneyRepository.getMoneyIdsByModeAndPlaceUidAndCategory(
                            newPlace.mode,
                            newPlace.placeUid,
                            199L,
                            19905L
                        )
                        withContext(Dispatchers.IO) {
                            moneyRepository.bulkUpdateCategory(
                                ArrayList<Long?>(moneyIds),
                                newPlace.categoryId,
                                newPlace.genreId
                            )
                        }
                    }
                    // Runs once, after every edited place and its money records have been written.
                    SyncHelper.requestManualSync(application, true)
                    val userId = settingRepository.getCurrentUserIdAsync().toInt()
                    // Re-queries the repository: if places are still uncategorized the dialog
                    // variant offering others is shown, otherwise the plain completion dialog.
                    val places = placeRepository.getUncategorizedPlaces(userId)
                    if (places.isNotEmpty()) {
                        uiStateFlow.update { currentState ->
                            currentState.copy(showCompleteDialogWithOther = true)
                        }
                    } else {
                        uiStateFlow.update { currentState ->
                            currentState.copy(showCompleteDialog = true)
                        }
                    }
                }
            } catch (e: Exception) {
                Firebase.crashlytics.recordException(e)
                // Places saved before the failure stay saved.
                events.emit(PlaceSettingEffect.ShowUpdateFailed)
            } finally {
                // Runs on success, failure and early exit alike, so the guard in syncPlaces cannot
                // stay stuck.
                uiStateFlow.update { currentState ->
                    currentState.copy(isUpdating = false)
                }
            }
        }
    }

    fun dismissDialog() {
        uiStateFlow.update { currentState ->
            currentState.copy(
                showCompleteDialog = false,
                showCompleteDialogWithOther = false
            )
        }
        // Reloading resets every place to the preset pair again, dropping edits not yet synced.
        loadPlaces()
    }

    fun requestEditPlace(place: PlaceWithCategory) {
        viewModelScope.launch {
            // Sends only remoteId; the chosen category and genre are expected back through
            // updatePlaceIds with that id.
            events.emit(PlaceSettingEffect.ShowCategorySelection(place.remoteId))
        }
    }

}
