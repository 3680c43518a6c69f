/*
 * Holds the state of a place-picking screen, which shows either a nearby list (recommended spots
 * plus all others) or a keyword result (saved places, optionally joined by Yahoo results from the
 * caller). Public calls route to the keyword or nearby loaders, and each loader cancels the
 * previous searchJob before launching, so only the newest request writes results. The current
 * query is kept in SavedStateHandle under "last_place_name", with an empty string meaning nearby
 * mode, and retryLastSearch replays it. Queries read latitude, longitude and searchMode as last
 * set by setSearchParams; before that call they are 0, 0 and null.
 */
package net.obsavan.android.ui.place.select

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.viewModelFactory
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.YahooPlaceModel
import net.obsavan.android.data.repository.PlaceRepository
import app.repository.provider.PlaceRepositoryFactory

class PlaceSelectViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val placeRepository: PlaceRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {
    /**
     * Single slot shared by all three loaders; replacing it after cancel keeps a slower, older
     * request from overwriting newer results.
     */
    private var searchJob: Job? = null
    private var latitude: Long = 0L
    private var longitude: Long = 0L
    private var searchMode: String? = null

    fun setSearchParams(latitude: Long, longitude: Long, mode: String?) {
        this.latitude = latitude
        this.longitude = longitude
        this.searchMode = mode
    }

    // --- UI State ---

    private val _state = MutableStateFlow(PlaceListUiState(isLoading = false))
    val state: StateFlow<PlaceListUiState> = _state.asStateFlow()

    /**
     * Reads the same key that saveLastPlaceName and both private loaders write, so retryLastSearch
     * sees whichever query was recorded last.
     */
    private val lastPlaceName = savedStateHandle.getStateFlow(
        key = "last_place_name",
        initialValue = "",
    )

    fun saveLastPlaceName(placeName: String) {
        savedStateHandle["last_place_name"] = placeName
    }

    // --- Public API ---

    fun onPlaceNameInput(placeName: String) {
        // An empty box switches back to the nearby list rather than searching for an empty
        // keyword.
        if (placeName.isEmpty()) {
            loadNearbyPlacesIfNeeded(force = false)
        } else {
            updateSearchByKeyword(placeName, force = false)
        }
    }

    /**
     * Unlike updateSearchByKeyword, this neither reads nor records last_place_name and has no skip
     * check, so every non-empty call reloads.
     */
    fun searchByKeyword(places: List<YahooPlaceModel>, keyword: String) {
        if (keyword.isEmpty()) {
            loadNearbyPlacesIfNeeded(force = false)
            return
        }

        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            try {
                _state.update { it.copy(isLoading = true) }
                val dbList = withContext(ioDispatcher) {
                    placeRepository.findAllBySearchTextAndMode(keyword, searchMode).await()
                        .map { PlaceViewModel.fromPlaceModel(it) }
                }
                val displayList = places.map { PlaceViewModel.fromYahooPlaceModel(it, keyword) }

                _state.update {
                    it.copy(
                        data = PlaceListUiState.SearchData(
                            recentlyUsed = dbList,
                            searched = displayList,
                            placeName = keyword,
                        ),
                    )
                }
            } catch (e: Throwable) {
                // Cancellation is rethrown so the job actually stops; any other error is only
                // recorded, and the previous data stays on screen.
                if (e is CancellationException) throw e
                Firebase.crashlytics.recordException(e)
            } finally {
                // After cancellation isActive is false; the newer job has already set isLoading to
                // true, and clearing it here would hide that job's spinner.
                if (isActive) {
                    _state.update { it.copy(isLoading = false) }
                }
            }
        }
    }

    /**
     * force = true bypasses the duplicate checks, so the same query or the nearby list is fetched
     * again even if it is already shown or loading.
     */
    fun retryLastSearch() {
        if (lastPlaceName.value.isEmpty()) {
            loadNearbyPlacesIfNeeded(force = true)
        } else {
            updateSearchByKeyword(lastPlaceName.value, force = true)
        }
    }

    // --- Private IO Helpers ---

    private suspend fun fetchPlaces(): PlaceListUiState.ListData {
        // 1. 推奨スポットの取得
        val recommends = withContext(ioDispatcher) {
            // Recommendations come first because their uids are needed to exclude them from the
            // second query.
            placeRepository.findLimitRecommendsSync(latitude, longitude)
                .map { PlaceViewModel.fromPlaceModel(it) }
        }

        // 2. その他のスポットの取得 (推奨に含まれるものを除外)
        val others = withContext(ioDispatcher) {
            placeRepository.findAllExceptUidsSync(recommends.map { it.placeUid })
                .map { PlaceViewModel.fromPlaceModel(it) }
        }

        return PlaceListUiState.ListData(
            recommend = recommends,
            all = others,
        )
    }

    companion object {
        /**
         * check throws IllegalStateException if the application in the extras is not a
         * ZaimApplication, because the repository is built from its dataSource().
         */
        private val createViewModel: CreationExtras.() -> PlaceSelectViewModel = {
            val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
            check(application is ZaimApplication)
            PlaceSelectViewModel(
                savedStateHandle = createSavedStateHandle(),
                placeRepository = PlaceRepositoryFactory.create(application, application.dataSource()),
            )
        }

        val viewModelFactory: ViewModelProvider.Factory = viewModelFactory {
            addInitializer(PlaceSelectViewModel::class) {
                createViewModel()
            }
        }
    }

    // --- Private Logic ---

    private fun updateSearchByKeyword(query: String, force: Boolean) {
        val isSameQuery = lastPlaceName.value == query
        // isSameQuery is taken before this write, and the write happens before the skip check, so
        // even a skipped call leaves the saved query current.
        savedStateHandle["last_place_name"] = query

        // 同一条件かつ既に結果が表示されている場合、または同一ロード中の場合はスキップ
        if ((isSameQuery && !force && (state.value.data as? PlaceListUiState.SearchData)?.placeName == query) ||
            (state.value.isLoading && isSameQuery && !force)
        ) {
            // Example: if "cafe" is already shown as SearchData with placeName "cafe", or "cafe"
            // is still loading, a second non-forced "cafe" returns here; a different query or
            // force = true goes on to reload.
            return
        }

        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            try {
                _state.update { it.copy(isLoading = true) }
                val dbList = withContext(ioDispatcher) {
                    placeRepository.findAllBySearchTextAndMode(query, searchMode).await()
                        .map { PlaceViewModel.fromPlaceModel(it) }
                }
                _state.update {
                    it.copy(
                        data = PlaceListUiState.SearchData(
                            recentlyUsed = dbList,
                            searched = null,
                            placeName = query,
                        ),
                    )
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                Firebase.crashlytics.recordException(e)
            } finally {
                if (isActive) {
                    _state.update { it.copy(isLoading = false) }
                }
            }
        }
    }

    private fun loadNearbyPlacesIfNeeded(force: Boolean) {
        // True when the previous request was also for the nearby list, since that mode is stored
        // as an empty query.
        val isSameQuery = lastPlaceName.value.isEmpty()
        savedStateHandle["last_place_name"] = ""
        // 既に周辺スポットをローディング中で、強制リトライでない場合はスキップ
        if (state.value.isLoading && isSameQuery && !force) return

        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // isLoading is set before the try, so the finally below clears it, even when
            // fetchPlaces fails, unless this job was cancelled because a newer one took over.
            _state.update { it.copy(isLoading = true) }
            try {
                _state.update {
                    // Replaces any SearchData with a ListData, so switching from search back to
                    // nearby drops the search results.
                    it.copy(data = fetchPlaces())
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                Firebase.crashlytics.recordException(e)
            } finally {
                if (isActive) {
                    _state.update { it.copy(isLoading = false) }
                }
            }
        }
    }
}
