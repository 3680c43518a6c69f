/*
 * Shows a list of places in a RecyclerView that is built in code rather than inflated, and fills
 * it from PlaceSelectViewModel state. The arguments set by newInstance feed the view model's
 * search parameters in onCreate. Each ON_START of the view reruns the last search, and non-null
 * state data is passed on to PlaceListAdapter. Clicks go to the parent fragment, or else the
 * activity, which must implement OnItemClickListener. onAttach must set that listener before
 * onCreate builds the list, or initRecyclerView returns early and the lateinit fields stay unset.
 */
package net.obsavan.android.ui.place.select

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.storage.InsetsUtils
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import net.obsavan.android.ui.place.select.PlaceListAdapter.OnItemClickListener
import app.res.ResourceIdsExtra
import net.obsavan.android.data.model.YahooPlaceModel as Place

/**
 * 場所のリストを表示します。
 */
class PlaceListFragment : Fragment() {

    /**
     * The factory comes from PlaceSelectViewModel's companion, and the view model is scoped to
     * this fragment.
     */
    private val viewModel: PlaceSelectViewModel by viewModels { PlaceSelectViewModel.viewModelFactory }

    /**
     * Built once in onCreate and handed back by onCreateView as the fragment's whole view.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var placeListAdapter: PlaceListAdapter

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private var itemClickListener: OnItemClickListener? = null

    /**
     * False when there are no arguments or the key is absent.
     */
    private val isFromHistoryFilter: Boolean
        get() {
            arguments?.let {
                return it.getBoolean(ARG_IS_FROM_HISTORY_FILTER, false)
            }
            return false
        }

    //region lifecycle

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A parent fragment that implements the listener takes priority. Otherwise the
            // activity is cast, and a failed cast is rethrown with a message naming the required
            // interface.
            itemClickListener = if (parentFragment is OnItemClickListener) {
                parentFragment as OnItemClickListener
            } else {
                activity as OnItemClickListener
            }
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "Activity or Fragment must implement " +
                    "PlaceListAdapter.OnItemClickListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getLong returns 0 for a missing id. Mode may be null.
            viewModel.setSearchParams(
                it.getLong(ARG_CATEGORY_ID),
                it.getLong(ARG_GENRE_ID),
                it.getString(ARG_MODE),
            )
            // Bundle.getString with a default returns "" when the key is missing or holds null, so
            // the view model never gets null here.
            viewModel.saveLastPlaceName(it.getString(ARG_PLACE_NAME, ""))
        }
        // Depends on onAttach having already set itemClickListener.
        initRecyclerView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // If initRecyclerView returned early, reading the lateinit field here throws.
        return recyclerView
    }

    override fun onDetach() {
        super.onDetach()
        itemClickListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupInsets()

        // ON_STARTされるたびに前回の検索を再実行
        viewLifecycleOwner.lifecycle.addObserver(
            LifecycleEventObserver { _, event ->
                when (event) {
                    // Runs on every start of the view, for example when coming back from the
                    // background, so results are refreshed.
                    Lifecycle.Event.ON_START -> viewModel.retryLastSearch()
                    else -> {}
                }
            }
        )

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // mapNotNull drops states without data. Within one collection,
                // distinctUntilChanged skips data equal to the previous value so the adapter is
                // not refilled needlessly.
                viewModel.state
                    .mapNotNull { it.data }
                    .distinctUntilChanged()
                    .collect { handleState(it) }
            }
        }
    }

    //endregion

    //region views

    /**
     * システムバーのインセット分のパディングを設定します
     */
    private fun setupInsets() {
        // Without this, the bottom inset padding would clip the last items instead of letting them
        // scroll above the system bar.
        recyclerView.clipToPadding = false
        ViewCompat.setOnApplyWindowInsetsListener(recyclerView, ::applyWindowInsets)
    }

    /**
     * WindowInsetsCompat 対応
     */
    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = InsetsUtils.systemInsets(insets)
        // Only the left, right and bottom system insets are applied. The existing top padding is
        // kept.
        recyclerView.setPadding(
            systemInsets.left,
            recyclerView.paddingTop,
            systemInsets.right,
            systemInsets.bottom
        )
        // The insets are returned unconsumed, so other views still receive them.
        return insets
    }

    //endregion

    //region implements

    private fun initRecyclerView() {
        val context = context ?: return
        val itemClickListener = itemClickListener ?: return

        placeListAdapter = PlaceListAdapter(context, itemClickListener)

        val themedContext = ContextThemeWrapper(context, ResourceIdsExtra.themeResId)
        recyclerView = RecyclerView(themedContext).apply {
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
            layoutManager = LinearLayoutManager(context)
            adapter = placeListAdapter
        }
    }

    private fun handleState(data: PlaceListUiState.Data) {
        when (data) {
            is PlaceListUiState.ListData -> {
                placeListAdapter.updateRecommendedAndAllItems(data.recommend, data.all)
            }

            is PlaceListUiState.SearchData -> {
                placeListAdapter.updateRecentlyUsedItems(
                    data.recentlyUsed,
                    data.searched,
                    data.placeName,
                    isFromHistoryFilter
                )
                // 履歴フィルタの場合はすべて場所に固定で登録します。
                if (isFromHistoryFilter) {
                    // In the history filter, the all-places entry is added only when something was
                    // found. With no recent places and null or empty search results, the list
                    // stays as the adapter left it.
                    if (data.recentlyUsed.isEmpty() && data.searched.isNullOrEmpty()) return
                    placeListAdapter.insertAllPlaceItem(data.placeName)
                }
            }
        }
    }

    //endregion

    //region callbacks

    fun showPlaces(places: List<Place>, keyWord: String) {
        // Results come back through the state flow collected in onViewCreated, not as a return
        // value.
        viewModel.searchByKeyword(places, keyWord)
    }

    /**
     * キーワードに一致する場所を取得します。
     * @param placeName キーワード
     */
    fun searchPlace(placeName: String) {
        viewModel.onPlaceNameInput(placeName)
    }

    //endregion

    companion object {

        private const val ARG_CATEGORY_ID = "category_id"
        private const val ARG_GENRE_ID = "genre_id"
        private const val ARG_MODE = "mode"
        private const val ARG_PLACE_NAME = "place_name"
        private const val ARG_IS_FROM_HISTORY_FILTER = "is_from_history_filter"

        fun newInstance(
            categoryId: Long,
            genreId: Long,
            mode: String?,
            placeName: String?,
            isFromHistoryFilter: Boolean
        ): PlaceListFragment {
            // The values are stored in arguments so they survive the fragment being recreated and
            // are read again in onCreate.
            return PlaceListFragment().apply {
                val args = Bundle()
                args.putLong(ARG_CATEGORY_ID, categoryId)
                args.putLong(ARG_GENRE_ID, genreId)
                args.putString(ARG_MODE, mode)
                args.putString(ARG_PLACE_NAME, placeName)
                args.putBoolean(ARG_IS_FROM_HISTORY_FILTER, isFromHistoryFilter)
                arguments = args
            }
        }
    }
}
