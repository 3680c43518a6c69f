/*
 * Fetches websites on creation and on refresh into a result flow, then combines it with loading,
 * query and selection flows into one screen state. A group index from saved state picks the title,
 * hint, fetch value and popular ids from parallel resource arrays. An empty query lists only
 * popular websites in configured order; otherwise name, kana and keywords are searched.
 */
package app.onboarding

import android.app.Application
import android.content.res.Resources
import androidx.annotation.ArrayRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.rx2.await
import app.repository.provider.WebsiteRepositoryProvider
import app.res.LayoutIds
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.WebsiteModel
import net.obsavan.android.data.repository.WebsiteRepository
import onboarding.tutorial.navigation.GroupIdArgs
import java.util.regex.Pattern

class AccountSelectViewModel(
    private val application: Application,
    savedStateHandle: SavedStateHandle,
    private val websiteRepository: WebsiteRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViewModel() {

    private val args = GroupIdArgs(savedStateHandle)
    private val selectedIndex: Int = args.groupId
    /**
     * Initializers run in order, so args and selectedIndex must stay above this, and config must
     * exist before init calls loadWebsites.
     */
    private val config: SelectConfig = buildConfig()
    private val loading = MutableStateFlow(value = false)
    /**
     * Starts as an empty success, so the screen shows no websites and no retry before the first
     * fetch.
     */
    private val websites = MutableStateFlow<Result<List<WebsiteModel>>>(value = Result.success(emptyList()))
    private val query = MutableStateFlow(value = "")
    /**
     * Stays set until clearSelection; forwarded unchanged as navigateToStartConnectOnlineAccount.
     */
    private val selectedId = MutableStateFlow<Long?>(value = null)

    /**
     * Any change in the four flows rebuilds the whole state. After a failure, retry stays hidden
     * while a reload runs, since the old failed result remains until the new one arrives.
     * Collection stops five seconds after the last subscriber leaves.
     */
    val uiState: StateFlow<OnboardingAccountSelectUiState> =
        combine(flow = loading, flow2 = websites, flow3 = query, flow4 = selectedId) { isLoading, result, query, selectedId ->
            result.fold(
                onSuccess = { websites ->
                    OnboardingAccountSelectUiState(
                        isLoading = isLoading,
                        title = config.title,
                        query = query,
                        hint = config.hint,
                        // Without a query, only the group's popular websites are shown, in their configured order
                        websites = if (query.isEmpty()) {
                            // Example: popularIds [5, 2] with fetched ids 2, 5 and 7 gives 5 then
                            // 2; 7 is dropped.
                            websites.filter { website -> website.id.toInt() in config.popularIds }
                                .sortedBy { website -> config.popularIds.indexOf(website.id.toInt()) }
                        } else {
                            // Name and keywords match case-insensitively as literal text; kana
                            // uses a case-sensitive contains.
                            websites.filter { website ->
                                matchesQuery(query, website.name) ||
                                    website.kana!!.contains(other = query) ||
                                    matchesQuery(query, website.keywords)
                            }
                        },
                        shouldShowRetry = false,
                        navigateToStartConnectOnlineAccount = selectedId
                    )
                },
                onFailure = {
                    OnboardingAccountSelectUiState(
                        isLoading = isLoading,
                        title = config.title,
                        query = query,
                        hint = config.hint,
                        websites = emptyList(),
                        shouldShowRetry = !isLoading,
                        navigateToStartConnectOnlineAccount = selectedId
                    )
                }
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(stopTimeoutMillis = 5000L),
            initialValue = OnboardingAccountSelectUiState()
        )

    init {
        loadWebsites()
    }

    fun updateQuery(query: String) {
        this.query.value = query
    }

    fun clearQuery() {
        query.value = ""
    }

    /**
     * Keeps showing the previous result until the new fetch finishes.
     */
    fun refresh() {
        loadWebsites()
    }

    fun clearSelection() {
        selectedId.value = null
    }

    fun selectWebsite(websiteModel: WebsiteModel) {
        selectedId.value = websiteModel.id
    }

    private fun buildConfig(): SelectConfig {
        val resources = application.resources
        // popularIdArrays holds references to other array resources; the one at selectedIndex
        // gives the popular ids. An index past any array's end throws during construction.
        val popularIds = resources.getIntArray(
            loadResourceIds(
                resources = resources,
                id = LayoutIds.popularIdArrays
            )[selectedIndex]
        )
        // titles, values and hints must be parallel to popularIdArrays.
        val title = resources.getStringArray(LayoutIds.titles)[selectedIndex]
        val value = resources.getStringArray(LayoutIds.values)[selectedIndex]
        val hint = resources.getStringArray(LayoutIds.hints)[selectedIndex]
        return SelectConfig(
            popularIds = popularIds,
            title = title,
            value = value,
            hint = hint
        )
    }

    private fun loadResourceIds(resources: Resources, @ArrayRes id: Int): List<Int> {
        val typedArray = resources.obtainTypedArray(id)
        // Entries that are not resource references become 0.
        val ids = (0 until typedArray.length())
            .map { index -> typedArray.getResourceId(index, 0) }
        // The list is built eagerly, so nothing reads the typed array after it is recycled.
        typedArray.recycle()
        return ids
    }

    /**
     * Pattern.quote makes 'a.b' match only that literal text; a null target never matches.
     */
    private fun matchesQuery(query: String, target: String?): Boolean =
        target?.let { text ->
            Pattern.compile(
                Pattern.quote(query),
                Pattern.CASE_INSENSITIVE
            )
                .matcher(text)
                .find()
        } ?: false

    private fun loadWebsites() {
        viewModelScope.launch {
            // Reset in finally, so loading ends even on failure or cancellation.
            this@AccountSelectViewModel.loading.value = true
            try {
                // Any failure while fetching or filtering is kept as a failed result
                this@AccountSelectViewModel.websites.value = runCatching {
                    // The rx single is awaited on ioDispatcher; only websites with ready == 1 are
                    // kept.
                    withContext(context = ioDispatcher) {
                        websiteRepository.fetchWebsites(config.value).await()
                    }.filter { website -> website.ready == 1 }
                }
            } finally {
                this@AccountSelectViewModel.loading.value = false
            }
        }
    }

    companion object {
        /**
         * Ignores modelClass and always builds AccountSelectViewModel, cast unchecked to T.
         */
        val FACTORY = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = extras[APPLICATION_KEY]
                // Throws IllegalStateException unless the application is a ZaimApplication, which
                // also smart-casts it.
                check(value = application is ZaimApplication)
                return AccountSelectViewModel(
                    application = application,
                    savedStateHandle = extras.createSavedStateHandle(),
                    websiteRepository = WebsiteRepositoryProvider.getWebsiteRepository(context = application)
                ) as T
            }
        }
    }
}
