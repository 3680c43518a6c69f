/*
 * Shows a list of discovery entries in a RecyclerView, with header, recommendation and guide rows,
 * and a banner ad for users who are not premium. onCreateView inflates the binding and creates the
 * banner. onViewCreated builds a fixed row template and observes the discovery state. Each
 * emission expands that template into a new FindListAdapter whose callbacks launch searches,
 * settings, premium or help. Searches return through the result launcher and can make
 * FindTopActivity reload. Per-row summaries are requested by the adapter and written back by
 * index, so binding and adView must only be used between onCreateView and onDestroyView.
 */
package solvonix

import ads.AdLoader2.createBanner
import ads.reloadAd
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import alert.ContextHelper
import app.binding.RecyclerBinding2
import app.res.ResourceIds
import app.res.ResourceIds2
import app.review.SettingMoneyViewModel
import app.storage.InsetsUtils
import app.viewmodel2.MainViewModelFactory
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.DiscoveryModel
import net.obsavan.android.data.source.local.entity.PeriodSummary
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.view.activity.FindSearchActivity
import net.obsavan.android.view.activity.FindTopActivity
import net.obsavan.android.view.adapter.FindListAdapter
import net.obsavan.android.viewmodel.DiscoveryViewModel

class DiscoveryFragment : Fragment() {

    /**
     * Scoped to the host activity, so it is shared with other fragments of that activity; the
     * factory is only built on first access, when the activity is attached.
     */
    private val viewModel: DiscoveryViewModel by activityViewModels { createDiscoveryFactory() }

    /**
     * Holds the view binding only while the view exists: it is set in onCreateView and cleared in
     * onDestroyView.
     */
    private var binding: RecyclerBinding2? = null

    /**
     * Created in onCreateView and handed to every adapter built in onDiscoveryLoaded, which throws
     * if it is still null.
     */
    private var adView: AdView? = null

    /**
     * Scoped to this fragment, unlike the discovery view model, so summaries are not shared with
     * the activity.
     */
    private val summaryViewModel: SettingMoneyViewModel by viewModels { createSummaryFactory() }

    /**
     * Lazy so that requireContext runs on first use, when the fragment is attached, not at
     * construction.
     */
    private val helperLazy = lazy { createHelper() }

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the fragment is created.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ::onActivityResult
    )

    companion object {
        fun newInstance(): DiscoveryFragment {
            return DiscoveryFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        val binding = RecyclerBinding2.inflate(inflater).also { this.binding = it }
        // Created before any discovery emission can arrive, so adapter construction finds a
        // non-null banner.
        adView = createBanner(requireContext(), getString(ResourceIds2.findAdUnitId))
        (activity as AppCompatActivity).supportActionBar?.setTitle(getString(ResourceIds2.findTitle))
        return binding.root
    }

    override fun onDestroyView() {
        (adView?.parent as? ViewGroup)?.removeAllViews()
        adView?.destroy()
        adView = null
        super.onDestroyView()
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        // Template of five rows; discovery rows are later inserted at index 1, right after
        // DISCOVERY_ITEM_HEADER.
        val items = mutableListOf(
            FindListAdapter.FindListAdapterItem(
                FindListAdapter.ViewType.DISCOVERY_ITEM_HEADER
            ),
            FindListAdapter.FindListAdapterItem(
                FindListAdapter.ViewType.NEW_DISCOVERY
            ),
            FindListAdapter.FindListAdapterItem(
                FindListAdapter.ViewType.RECOMMEND_HEADER
            ),
            FindListAdapter.FindListAdapterItem(
                FindListAdapter.ViewType.RECOMMEND_LIST
            ),
            FindListAdapter.FindListAdapterItem(
                FindListAdapter.ViewType.DISCOVERY_GUIDE
            ),
        )

        // Tied to viewLifecycleOwner so emissions stop when the view is destroyed; the copy keeps
        // the template at five rows.
        viewModel.observeDiscoveryState().observe(viewLifecycleOwner) { result ->
            onDiscoveryLoaded(items.toMutableList(), result)
        }
    }

    /**
     * This runs on every emission from the discovery state, each time on a fresh copy of the list
     * built in onViewCreated, so a second emission replaces the rows of the first.
     */
    private fun onDiscoveryLoaded(
        items: MutableList<FindListAdapter.FindListAdapterItem>,
        result: Triple<List<DiscoveryModel>, Boolean, Boolean>
    ) {
        val models = result.first.sortedBy { it.sort }
        val isPremium = result.second
        val isRestrict = result.third
        // With no entries the host activity reloads and no adapter is set here, so any previous
        // adapter stays on screen; the cast requires FindTopActivity as host.
        if (models.isEmpty()) {
            (activity as FindTopActivity).reloadItems()
            return
        }
        val discoveryItems = models.map {
            FindListAdapter.FindListAdapterItem(
                FindListAdapter.ViewType.DISCOVERY_ITEM, it
            )
        }.toMutableList()
        if (!isPremium) {
            // Non-premium users only see the first two discoveries, followed by an ad
            if (discoveryItems.size > 2) {
                // Clearing the subList removes from the backing list, so five models leave only
                // indices 0 and 1.
                discoveryItems.subList(2, discoveryItems.size).clear()
            }
            // Appended before the discovery rows go in, so after insertion the ad is still the
            // last row.
            items.add(
                items.size,
                FindListAdapter.FindListAdapterItem(
                    FindListAdapter.ViewType.ADVERTISEMENT
                )
            )
            adView?.reloadAd()
        }
        // Example, not premium with two models: [H, NEW, RH, RL, G, AD] becomes [H, D1, D2, NEW,
        // RH, RL, G, AD].
        items.addAll(1, discoveryItems)
        // Inserted at index 0 last, so in that example the list grows to nine rows and the
        // discovery rows move to indices 2 and 3.
        if (!isPremium && !isRestrict) {
            items.add(
                0,
                FindListAdapter.FindListAdapterItem(
                    FindListAdapter.ViewType.DISCOVERY_LIMIT_DESCRIPTION
                )
            )
        }
        val recyclerView = getBinding().recycler
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The adapter receives the same mutable list that onDiscoveryRefreshed later edits, and
        // the callbacks capture this emission's models.
        recyclerView.adapter = FindListAdapter(
            items = items,
            adView = adView ?: throw IllegalArgumentException("adView must be initialized"),
            onCloseClicked = { onDiscoveryRefreshed(items, recyclerView) },
            onPremiumDetailsClicked = { openPremium() },
            onEditClicked = { replaceFragment() },
            onDiscoveryItemClicked = { onDiscoveryItemClicked(models, it) },
            onNewDiscoveryClicked = { onMoreClicked(models) },
            onRecommendItemClicked = { onTagSelected(models, it) },
            onGuideClicked = { onHelpClicked() },
            onFetchSummary = { i, discoveryModel -> observeSummary(recyclerView, i, discoveryModel) }
        )
    }

    private fun openPremium() {
        val intent =
            BillingPremiumActivity.createIntent(requireContext(), "to_transition")
        startActivity(intent)
    }

    private fun replaceFragment() {
        // Added to the back stack so Back returns to this fragment.
        parentFragmentManager.beginTransaction()
            .replace(ResourceIds.fragmentContainer, DiscoverySettingFragment.create())
            .addToBackStack(null)
            .commit()
    }

    private fun onDiscoveryItemClicked(
        models: List<DiscoveryModel>,
        item: FindListAdapter.FindListAdapterItem
    ) {
        val model = item.discoveryModel
        // Rows without a model are ignored; the model count goes to the search screen with the
        // chosen model.
        if (model != null) {
            resultLauncher.launch(
                FindSearchActivity.createItemIntent(
                    requireContext(),
                    models.size,
                    model
                )
            )
        }
    }

    private fun onTagSelected(models: List<DiscoveryModel>, tag: String) {
        AnalyticsHelper.logDiscoveryTapRecommend(FirebaseAnalytics.getInstance(requireContext()))
        // Logs the analytics event first, then opens the tag search with the current model count.
        resultLauncher.launch(
            FindSearchActivity.createTagIntent(
                requireContext(),
                models.size,
                tag
            )
        )
    }

    private fun onMoreClicked(models: List<DiscoveryModel>) {
        AnalyticsHelper.logDiscoveryTapNew(FirebaseAnalytics.getInstance(requireContext()))
        // Opens the plain search screen, passing only the model count.
        resultLauncher.launch(FindSearchActivity.createSearchIntent(requireContext(), models.size))
    }

    private fun onHelpClicked() {
        getHelper().openUrl(Constants.discoveryLpUrl)
    }

    private fun observeSummary(view: RecyclerView, i: Int, discoveryModel: DiscoveryModel) {
        val summaryLiveData = summaryViewModel.loadPeriodSummary(discoveryModel)
        // The observer lives until the view is destroyed and forwards every summary emitted for
        // this row.
        summaryLiveData.observe(viewLifecycleOwner) { summary ->
            postSummaryUpdate(view, i, discoveryModel, summary)
        }
    }

    private fun postSummaryUpdate(
        view: RecyclerView,
        i: Int,
        model: DiscoveryModel,
        summary: PeriodSummary?
    ) {
        // Posted to the RecyclerView's queue so the adapter change runs after the current layout
        // or bind pass instead of during it.
        view.post {
            applySummaryToItem(i, model, summary)
        }
    }

    private fun applySummaryToItem(
        i: Int,
        model: DiscoveryModel,
        summary: PeriodSummary?
    ) {
        with(getBinding().recycler.adapter as FindListAdapter) {
            // A null summary still marks the row as loaded, with null min and total, so the row
            // stops waiting for values.
            replaceItem(
                i, FindListAdapter.FindListAdapterItem(
                    viewType = FindListAdapter.ViewType.DISCOVERY_ITEM,
                    discoveryModel = model,
                    min = summary?.min?.toDouble(),
                    total = summary?.total?.toDouble(),
                    isValueLoaded = true,
                )
            )
        }
    }

    private fun onDiscoveryRefreshed(
        items: MutableList<FindListAdapter.FindListAdapterItem>,
        view: RecyclerView
    ) {
        // Index 0 holds DISCOVERY_LIMIT_DESCRIPTION when the user is neither premium nor
        // restricted, and DISCOVERY_ITEM_HEADER otherwise.
        summaryViewModel.refresh()
        // Drops the first entry of the list
        items.removeAt(0)
        // The list is edited right away, but the adapter is only told after a post, outside any
        // layout pass.
        view.post {
            updateAdapterList(items)
        }
    }

    private fun updateAdapterList(items: MutableList<FindListAdapter.FindListAdapterItem>) {
        with(getBinding().recycler.adapter as FindListAdapter) {
            setItems(items)
        }
    }

    private fun onActivityResult(result: ActivityResult) {
        // Only RESULT_OK from a launched search triggers a reload; a cancelled search leaves the
        // list unchanged.
        if (result.resultCode == Activity.RESULT_OK) {
            (activity as FindTopActivity).reloadItems()
        }
    }

    private fun createSummaryFactory(): ViewModelProvider.Factory {
        // Both factories come from the same getInstance3 call and need the application to be a
        // ZaimApplication.
        return MainViewModelFactory.getInstance3(requireActivity().application as ZaimApplication)
    }

    private fun createDiscoveryFactory(): ViewModelProvider.Factory {
        return MainViewModelFactory.getInstance3(requireActivity().application as ZaimApplication)
    }

    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { _, insets ->
            val padding = InsetsUtils.getInsets(insets)
            // Left, right and bottom insets become recycler padding while the top padding is kept;
            // returning the insets unchanged passes them on to child views.
            getBinding().recycler.setPadding(
                padding.left,
                getBinding().recycler.paddingTop,
                padding.right,
                padding.bottom
            )
            insets
        }
    }

    /**
     * Throws when called before onCreateView or after onDestroyView, so callers must run only
     * while the view exists.
     */
    private fun getBinding(): RecyclerBinding2 = binding!!

    private fun getHelper(): ContextHelper = helperLazy.value

    private fun createHelper(): ContextHelper {
        return ContextHelper(requireContext())
    }
}
