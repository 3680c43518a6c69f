/*
 * Backs a place-settings screen that lists saved places, filters them by search text and deletes
 * them while reporting progress. The list sits in a StateFlow the screen observes, and delete
 * progress goes out step by step on a SharedFlow. Creating the view model runs a first search.
 * Each change to the search text stores it and searches again, cancelling the search before it.
 */
package net.obsavan.android.ui.place.setting

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.rx2.await
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.PlaceModel
import net.obsavan.android.data.repository.PlaceRepository
import app.repository.provider.PlaceRepositoryFactory

class PlaceSettingViewModel(
    private val placeRepository: PlaceRepository,
) : ViewModel() {
    private val mutableState = MutableStateFlow(PlaceSettingUiState())
    val state = mutableState.asStateFlow()

    /**
     * With no replay or buffer, emit waits until every collector receives the event, and an event
     * sent while nothing collects is lost.
     */
    private val mutableEvents = MutableSharedFlow<ProgressState>()
    val events = mutableEvents.asSharedFlow()

    /**
     * Holds only the latest search, so an older, slower query cannot overwrite newer results.
     */
    private var searchJob: Job? = null

    companion object {
        fun getFactory(): ViewModelProvider.Factory {
            return FACTORY
        }

        private val FACTORY = InitializerViewModelFactoryBuilder().apply {
            addInitializer(PlaceSettingViewModel::class) {
                createViewModel(this)
            }
        }.build()

        /**
         * check throws IllegalStateException unless the extras hold a ZaimApplication, whose data
         * source the repository is built from.
         */
        private fun createViewModel(extras: CreationExtras): PlaceSettingViewModel {
            val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
            check(app is ZaimApplication)

            return PlaceSettingViewModel(
                placeRepository = PlaceRepositoryFactory.create(app, app.getDataSource()),
            )
        }
    }

    init {
        search()
    }

    /**
     * Emits ProgressStart, then ProgressEnd(true) on success. On error it records the exception
     * and emits ProgressEnd(false). The list is not reloaded here.
     */
    fun deletePlace(place: PlaceModel) {
        viewModelScope.launch {
            mutableEvents.emit(ProgressState.ProgressStart)
            try {
                withContext(Dispatchers.IO) {
                    placeRepository.delete(place).await()
                }
                mutableEvents.emit(ProgressState.ProgressEnd(true))
            } catch (e: Exception) {
                Firebase.crashlytics.recordException(e)
                mutableEvents.emit(ProgressState.ProgressEnd(false))
            }
        }
    }

    fun updateSearchText(searchText: String?) {
        mutableState.update { it.copy(searchText = searchText) }
        search()
    }

    /**
     * The search text is read inside the coroutine, so it picks up the latest update. Null or
     * empty text loads every place; any other text is passed with a null mode. On error the
     * exception is recorded and the previous list stays.
     */
    fun search() {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            try {
                val text = state.value.searchText
                val places = if (!text.isNullOrEmpty()) {
                    withContext(Dispatchers.IO) {
                        placeRepository.findAllBySearchTextAndMode(text, null)
                            .await()
                    }
                } else {
                    withContext(Dispatchers.IO) {
                        placeRepository.findAll().await()
                    }
                }
                mutableState.update { it.copy(places = places) }
            } catch (e: Exception) {
                Firebase.crashlytics.recordException(e)
            }
        }
    }
}
