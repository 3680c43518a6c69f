/*
 * A settings screen where the user picks a display type, a comparison (graph) type and categories,
 * with all state kept in a MoneySpentSettingViewModel scoped to the host activity. onCreateView
 * creates the browser launcher and view model, then registers fragment-result listeners.
 * onViewCreated applies window insets, attaches the list adapter and starts observing. Clicks
 * reach the fragment as view model actions, which open dialogs, the category activity or a web
 * page. Choice-dialog results come back through request keys into the view model's select methods,
 * and saving logs analytics and finishes the host activity.
 */
package solvonix

import adapter.MoneySpentSettingAdapter
import alert.CustomTabsHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.web.BrowserLauncher
import app.binding.MoneySpentSettingBinding
import app.res.LayoutIds
import app.res.ResourceIds2
import app.storage.InsetsUtils
import calculator.ui.CustomSingleChoiceItemDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.core.graphics.Insets
import kotlinx.coroutines.launch
import net.obsavan.android.Constants
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.ui.category.setting.CategorySettingActivity
import net.obsavan.android.ui.home.component.MoneySpentDisplayType
import net.obsavan.android.viewmodel.MoneySpentSettingViewModel
import net.obsavan.android.viewmodel.MoneySpentSettingViewModel.Action
import androidx.lifecycle.ViewModelProvider
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.ZaimApplication

class MoneySpentSettingsFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, which resets it to null.
     */
    private var _binding: MoneySpentSettingBinding? = null
    private lateinit var viewModel: MoneySpentSettingViewModel
    private lateinit var listAdapter: MoneySpentSettingAdapter
    private lateinit var customTabsHelper: CustomTabsHelper
    private lateinit var webContentLauncher: BrowserLauncher
    private val dialogHandler = DialogHandler()

    /**
     * Throws if read before inflation or after onDestroyView.
     */
    private val binding
        get() = _binding!!

    /**
     * Registered as a field initializer because activity-result registration has to happen before
     * the fragment is started. Any return from the category screen, whatever its result code,
     * reloads the view model so the list reflects edits.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.reload()
    }

    companion object {
        fun newInstance() = MoneySpentSettingsFragment()
    }

    /**
     * The button's layout margins are read once, before the listener is set, so each insets pass
     * adds insets to the original values instead of stacking. For example, a base right margin of
     * 16 and a right inset of 24 always give 40, never 64 on a second pass.
     */
    private fun updateInsetMargins() {
        val initialRightMargin = (binding.actionButton.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0
        // A margin that is not MarginLayoutParams counts as 0 for either side.
        val (baseRightMargin, baseBottomMargin) = listOf(initialRightMargin, (binding.actionButton.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars: Insets = InsetsUtils.getInsets(insets)
            binding.actionButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                rightMargin = baseRightMargin + systemBars.right
                // The bottom inset is added only when the view model asks for it
                bottomMargin = if (viewModel.isPremium3) {
                    baseBottomMargin + systemBars.bottom
                } else {
                    baseBottomMargin
                }
            }
            // The scroll view takes the left/right insets as padding
            binding.scrollView.updatePadding(
                left = systemBars.left,
                right = systemBars.right
            )
            // The insets are returned as received, not consumed.
            insets
        }
    }

    private fun observeViewModel() {
        // A new list replaces the adapter contents.
        viewModel.categoryItems.observe(viewLifecycleOwner) {
            listAdapter.submitList(it)
        }

        // Each action maps to exactly one effect, and display and comparison types share one
        // dialog builder switched by a flag.
        viewModel.actions.observe(viewLifecycleOwner) {
            when (it) {
                Action.CLICK_HOW_TO_BANNER -> showHowToDialog()
                Action.CLICK_CATEGORY_SETTING -> openCategorySetting()
                Action.CLICK_DISPLAY_TYPE -> showChoiceDialog(true)
                Action.CLICK_COMPARISON_TYPE -> showChoiceDialog(false)
                Action.CLICK_SAVE_BUTTON -> saveSettings()
                Action.SHOW_TOAST_FOR_SELECTED_CATEGORY_LIMIT -> {
                    showSelectedCategoryLimitToast()
                }
            }
        }
    }

    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = listAdapter
        }
    }

    private fun openCategorySetting() {
        // Nothing happens while the fragment is detached and has no context.
        context?.let {
            resultLauncher.launch(CategorySettingActivity.createPaymentIntent(it))
        }
    }

    private fun showHowToDialog() {
        // Runs in the view's lifecycle scope, so it is cancelled when the view is destroyed. The
        // finally block dismisses the progress dialog by its tag whether the page opens, throws or
        // is cancelled.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                dialogHandler.sendProgressDialog(
                    getString(ResourceIds2.progress_message),
                    "one_time_key_dialog"
                )
                webContentLauncher.openCustomTabFlow(Constants.MANUAL_28_URL)
            } catch (e: Exception) {
                // Failures while opening the page are ignored
            } finally {
                dialogHandler.sendDismiss(
                    "one_time_key_dialog"
                )
            }
        }
    }

    /**
     * The flag picks the request key, title, item array and note together. The key must match a
     * listener registered in onCreateView, or the chosen index never reaches the view model.
     */
    private fun showChoiceDialog(isDisplayType: Boolean) {
        val context = binding.root.context
        val requestKey = if (isDisplayType) "request_key_display_type" else "request_key_comparison_type"
        val majorText = if (isDisplayType) getString(ResourceIds2.display_type_title) else getString(ResourceIds2.comparison_type_title)
        val itemTextList = if (isDisplayType) {
            context.resources.getStringArray(LayoutIds.display_type_items).toList()
        } else {
            context.resources.getStringArray(LayoutIds.comparison_type_items).toList()
        }
        val selectedIndex = viewModel.getSelectedIndex(isDisplayType)
        // The view model supplies both the current selection and the index that the dialog
        // receives as disabled.
        val disabledIndex = viewModel.getCounterpartIndex(isDisplayType)
        // Only the comparison dialog shows a note, and the display-type dialog gets null.
        val minorText =
            if (isDisplayType) null else getResources().getString(ResourceIds2.comparison_type_note)
        CustomSingleChoiceItemDialogFragment.newInstance(
            majorText,
            itemTextList,
            selectedIndex,
            disabledIndex,
            minorText,
            requestKey
        ).show(childFragmentManager, "CustomSingleChoiceItemDialogFragment")
    }

    private fun showSelectedCategoryLimitToast() {
        Toast.makeText(context, ResourceIds2.selected_category_limit, Toast.LENGTH_SHORT).show()
    }

    private fun saveSettings() {
        // Saving stops silently if either type is still unset or the fragment has no activity.
        // Missing category ids are treated as an empty list.
        val displayType = viewModel.displayType.value ?: return
        val graphType = viewModel.graphType.value ?: return
        val selectedCategoryIds = viewModel.selectedCategoryIds.value ?: listOf()
        val activity = activity ?: return
        FirebaseAnalytics.getInstance(activity).apply {
            AnalyticsHelper.logMoneySpentSetting(this, displayType, graphType)
            // The category list is logged only for the CATEGORY display with at least one category
            // selected.
            if (displayType == MoneySpentDisplayType.CATEGORY && selectedCategoryIds.isNotEmpty()) {
                AnalyticsHelper.logMoneySpentCategories(this, selectedCategoryIds)
            }
        }
        // Ends the screen after logging.
        activity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseCrashlytics.getInstance()
            .log("D/MoneySpentSettingsFragment onCreateView")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Bound here and unbound in onDestroyView, so each view instance gets a fresh helper.
        customTabsHelper = CustomTabsHelper(requireContext())
        customTabsHelper.bind()
        val zaimAccountManager = ZaimAccountManager.getInstance(requireContext())
        val currentAccount = zaimAccountManager.getCurrentAccount()
        // The launcher depends on the current account's OAuth type, and null is passed when there
        // is no current account.
        webContentLauncher = BrowserLauncher.LauncherFactory(
            requireContext(),
            customTabsHelper
        ).createLauncher(currentAccount?.let { zaimAccountManager.getOAuthType(it) })
        _binding = MoneySpentSettingBinding.inflate(inflater, container, false)
        val activity = activity
        if (activity == null) return binding.root
        // Scoping to the activity shares one view model with the host and keeps state across view
        // recreation.
        viewModel = ViewModelProvider(activity, MainViewModelFactory.getInstance(activity.application as ZaimApplication)).get(MoneySpentSettingViewModel::class.java)
        binding.setViewModel(viewModel)
        // Lets data-binding expressions observe LiveData for as long as this view lives.
        binding.lifecycleOwner = viewLifecycleOwner
        listAdapter = MoneySpentSettingAdapter(viewLifecycleOwner, viewModel)
        // FragmentResult 内でのイベントの処理
        val displayTypeListener = { _: String, bundle: Bundle ->
            val result = bundle.getInt("result_key")
            viewModel.selectDisplayType(result)
        }
        // Registered on childFragmentManager because the choice dialogs are shown there. The
        // listener is dropped with the view, and getInt yields 0 if "result_key" is absent.
        childFragmentManager.setFragmentResultListener(
            "request_key_display_type",
            viewLifecycleOwner,
            displayTypeListener
        )
        val graphTypeListener = { _: String, bundle: Bundle ->
            val result = bundle.getInt("result_key")
            viewModel.selectGraphType(result)
        }
        childFragmentManager.setFragmentResultListener(
            "request_key_comparison_type",
            viewLifecycleOwner,
            graphTypeListener
        )
        return binding.root
    }

    override fun onDestroyView() {
        // Unbinding happens before super.onDestroyView, while the fragment is still fully set up.
        customTabsHelper.unbind()
        super.onDestroyView()
        // Cleared last so nothing later in the teardown reads a stale binding.
        _binding = null
    }

    override fun onPause() {
        // Pauses the dialog handler before the fragment itself pauses, bracketing onResume.
        dialogHandler.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The handler receives the current parentFragmentManager before resuming, since the
        // manager can differ after recreation.
        dialogHandler.setFragmentManager(parentFragmentManager)
        dialogHandler.resume()
    }

    /**
     * setupRecyclerView runs before observeViewModel, so the adapter is attached when the first
     * list is delivered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateInsetMargins()
        setupRecyclerView()
        observeViewModel()
    }

}
