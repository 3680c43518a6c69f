/*
 * Builds its whole view tree in code and joins three parties: the pager's pages, the header
 * fragment and BulkEditHistoryPresenter. The list page reports bulk-edit changes through
 * onBulkEditSelectedCountChanged, which switches the back callback and the add button and passes
 * the count on; the presenter answers through the BulkEditActionContract.View methods that show,
 * hide and label the bar. Header and bottom-sheet callbacks go either to the presenter or to the
 * page found by its pager tag. The presenter is lateinit, so it is created in onCreateView before
 * any of these can arrive.
 */
package net.obsavan.android.ui.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import adapter.HistoryPagerAdapter
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.binding.IconRowBinding2
import app.repository.provider.UserRepositoryProvider
import com.google.android.material.snackbar.Snackbar
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import net.obsavan.android.R
import net.obsavan.android.activity.OnPagerContentsScrolledListener
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.presentation.view.contract.BulkEditActionContract
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.ui.history.list.HistoryListAdapter
import net.obsavan.android.ui.history.list.HistoryListFragment
import net.obsavan.android.view.fragment.dialog.BulkEditBottomSheetFragment
import net.obsavan.android.view.fragment.history.HistoryHeaderFragment
import presentation.presenter.BulkEditHistoryPresenter

/**
 * The main screen's history tab (MainTabNavigator adds it under the tag "history"): the pages of
 * HistoryPagerAdapter (the history list and the calendar with its day memo) under list/calendar
 * tabs, and the add button that opens the input-method choice. The pager's pages live in the
 * activity's fragment manager (the adapter is built on the activity), where they look this tab up;
 * the add button hides while the list is in bulk edit or the calendar's day sheet is open. Above the
 * pages, the header (HistoryHeaderFragment: search, edit, select all) and, while entries are selected,
 * the bulk-edit bar of BulkEditHistoryPresenter (close, delete, edit, more).
 */
class HistoryScreenFragment : Fragment(), OnPagerContentsScrolledListener, HistoryListAdapter.OnBulkEditModeListener,
    HistoryHeaderFragment.Listener, BulkEditActionContract.View, BulkEditBottomSheetFragment.Callback {

    /** What the tab asks of its page (the history list, the calendar's day memo). */
    interface HistoryScreenFragmentListener {
        val isHistoryEmpty: Boolean

        fun onRefresh()

        fun resetScrollPosition()

        fun sync()
    }

    /**
     * Nullable and cleared in onDestroyView so the fragment holds no views between its view's
     * destruction and the next onCreateView; calls in between do nothing.
     */
    private var addButton: FloatingActionButton? = null
    private var pager: ViewPager2? = null
    /**
     * Both lateinit values are set in onCreateView; onHiddenChanged checks the presenter with
     * isInitialized so a call before the first onCreateView does not throw.
     */
    private lateinit var bulkEditBar: IconRowBinding2
    private lateinit var bulkEditPresenter: BulkEditActionContract.Presenter
    /**
     * Gets the child fragment manager in onCreateView; the fourth bar icon sends the bulk-edit
     * sheet through it.
     */
    private val dialogHandler = DialogHandler()

    /** Back leaves the bulk edit while it is on and the tab shows (the presenter's onBackPressed), not the main screen. */
    private val leaveBulkEditOnBack = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            bulkEditPresenter.onBackPressed()
        }
    }

    /**
     * Registered as a field because registerForActivityResult must run before the fragment is
     * created; a cancelled pick or a result without data is ignored.
     */
    override val selectCategoryLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null) bulkEditPresenter.onActivityResult(data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 16dp in pixels, truncated: at density 2.625 this is 42.
        val margin = (16 * resources.displayMetrics.density).toInt()
        val root = FrameLayout(requireContext())
        val tabs = TabLayout(requireContext()).apply { id = R.id.history_screen_tabs }
        val pager = ViewPager2(requireContext()).apply {
            id = R.id.history_screen_page
            adapter = HistoryPagerAdapter(requireActivity())
        }
        this.pager = pager
        // Not attached here; the vertical LinearLayout below adds it as its first child.
        bulkEditBar = IconRowBinding2.bind(inflater.inflate(R.layout.history_bulk_edit, root, false))
        val header = FrameLayout(requireContext()).apply { id = R.id.history_screen_header }
        // After re-creation the child fragment manager restores the header itself, so it is added
        // only when missing, which avoids a second copy.
        if (childFragmentManager.findFragmentById(R.id.history_screen_header) == null) {
            childFragmentManager.beginTransaction().add(R.id.history_screen_header, HistoryHeaderFragment()).commit()
        }
        root.addView(
            LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                addView(bulkEditBar.root)
                addView(tabs, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                addView(header)
                // Height 0 with weight 1 gives the pager all the height left under the bar, the
                // tabs and the header.
                addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            },
        )
        // Tab 0 is the list; every other position is labelled as the calendar.
        TabLayoutMediator(tabs, pager) { tab, position ->
            tab.setText(if (position == 0) R.string.history_tab_list else R.string.history_tab_calendar)
        }.attach()
        addButton = FloatingActionButton(requireContext()).apply {
            id = R.id.history_screen_add
            setImageResource(android.R.drawable.ic_input_add)
            contentDescription = getString(R.string.history_screen_add)
            setOnClickListener { startActivity(SelectInputMethodActivity.createBaseIntent(requireContext())) }
        }
        // The FrameLayout lets the button float at the bottom end over the pages.
        root.addView(
            addButton,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.END,
            ).apply { setMargins(margin, margin, margin, margin) },
        )
        dialogHandler.setFragmentManager(childFragmentManager)
        // Created after the bar is bound, so any View call from the presenter finds it.
        bulkEditPresenter = BulkEditHistoryPresenter(this)
        // Tied to the view's lifecycle, so the callback is removed when the view is destroyed and
        // added again with the next view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, leaveBulkEditOnBack)
        return root
    }

    override fun onDestroyView() {
        addButton = null
        pager = null
        super.onDestroyView()
    }

    /** The page shown: FragmentStateAdapter adds its pages under the tag "f" + item id (the position). */
    private fun page(): HistoryScreenFragmentListener? =
        pager?.let { requireActivity().supportFragmentManager.findFragmentByTag("f" + it.currentItem) }
            as? HistoryScreenFragmentListener

    /** The history tab tapped again: the page goes back to its top. */
    fun onTabReselected() {
        // Does nothing when the current page is not created yet or does not implement
        // HistoryScreenFragmentListener.
        page()?.resetScrollPosition()
    }

    fun setAddButtonVisible(visible: Boolean) {
        addButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // Hiding the tab turns the back callback off; showing it turns the callback back on only
        // while the presenter is still in bulk edit.
        leaveBulkEditOnBack.isEnabled = !hidden && ::bulkEditPresenter.isInitialized && bulkEditPresenter.isBulkEditMode()
    }

    /**
     * With start true, back leaves bulk edit while the tab shows, the add button hides, and for
     * three selected entries the presenter gets selectionType and 3; with start false, back and
     * the add button return to normal and the presenter is not told.
     */
    override fun onBulkEditSelectedCountChanged(start: Boolean, selectionType: Int, count: Int) {
        leaveBulkEditOnBack.isEnabled = start && !isHidden
        setAddButtonVisible(!start)
        if (start) bulkEditPresenter.setBulkEditSelectedCount(selectionType, count)
    }

    /** The list page, which the bulk edit acts on. */
    private fun listPage(): HistoryListFragment? {
        // Side effect: the pager switches to the list, which lives under tag f0; the result is
        // null when that page has not been created.
        pager?.currentItem = 0
        return requireActivity().supportFragmentManager.findFragmentByTag("f0") as? HistoryListFragment
    }

    // MARK: - HistoryHeaderFragment.Listener

    override fun onBulkEditRequested() {
        listPage()?.selectAllItems()
    }

    override fun onSelectAllRequested() {
        // Called only to switch to the list page; its result is not needed here.
        listPage()
        bulkEditPresenter.onClickSelectAllButton()
    }

    override fun onCloseRequested() = bulkEditPresenter.onClickCloseButton()

    override fun onRefreshRequested() {
        page()?.onRefresh()
    }

    override fun onHistoryChanged() {
        page()?.onRefresh()
    }

    // MARK: - BulkEditActionContract.View

    override val activity: Activity get() = requireActivity()

    /**
     * The presenter gets the activity's manager, not childFragmentManager.
     */
    override fun getSupportFragmentManager(): FragmentManager = requireActivity().supportFragmentManager

    override fun initBulkEditActionView() {
        bulkEditBar.firstIcon.setOnClickListener { bulkEditPresenter.onClickCloseButton() }
        bulkEditBar.secondIcon.setOnClickListener { bulkEditPresenter.onClickDeleteButton() }
        bulkEditBar.thirdIcon.setOnClickListener {
            // When the presenter says the selection can't be bulk edited, an info dialog shows
            // instead of the edit action.
            if (bulkEditPresenter.isBulkEditable()) bulkEditPresenter.onClickEditButton() else DialogHelper.showInfoDialog(requireActivity())
        }
        bulkEditBar.fourthIcon.setOnClickListener {
            // The sheet gets the selected count and whether everything is selected; its choices
            // come back through the BulkEditBottomSheetFragment.Callback methods below.
            dialogHandler.sendBulkEditSheet(bulkEditPresenter.getSelectedCount(), bulkEditPresenter.isAllSelected())
        }
        // The user is read synchronously; users who are not premium see the ic_mode_edit_ps icon
        // on the edit button.
        if (!UserRepositoryProvider.getUserRepository(requireContext()).findCurrentUserSync().isPremium) {
            bulkEditBar.thirdIcon.setImageResource(R.drawable.ic_mode_edit_ps)
        }
    }

    override fun showBulkEditActionView() {
        bulkEditBar.container.visibility = View.VISIBLE
    }

    override fun showMainToolbar() {
        bulkEditBar.container.visibility = View.GONE
    }

    override fun updateBulkEditActionView(mode: Int, selectedCount: Int) {
        // Mode 0 gives the payment title, 1 income, 2 or 99 mixed, anything else the default
        // label; mode 1 with 4 selected gives the income title formatted with 4.
        bulkEditBar.labelText.text = when (mode) {
            0 -> getString(R.string.screen_title_bulk_edit_payment, selectedCount)
            1 -> getString(R.string.screen_title_bulk_edit_income, selectedCount)
            2, 99 -> getString(R.string.screen_title_bulk_edit_mix, selectedCount)
            else -> getString(R.string.bulk_edit_default_label)
        }
        // Edit and delete stay disabled until at least one entry is selected.
        bulkEditBar.thirdIcon.isEnabled = selectedCount > 0
        bulkEditBar.secondIcon.isEnabled = selectedCount > 0
    }

    override fun showBulkDeletedSnackbar(deletedCount: Int) {
        Snackbar.make(requireView(), R.string.bulk_deleted_message, Snackbar.LENGTH_LONG).show()
    }

    override fun showBulkCategoryChangedSnackbar(changedCount: Int) {
        // The changed count is the format argument of the message.
        Snackbar.make(requireView(), getString(R.string.history_bulk_edit_changed, changedCount), Snackbar.LENGTH_LONG).show()
    }

    override fun showBulkAggregationChangedSnackbar(changedCount: Int) {
        Snackbar.make(requireView(), getString(R.string.history_bulk_edit_aggregation_changed, changedCount), Snackbar.LENGTH_LONG).show()
    }

    // MARK: - BulkEditBottomSheetFragment.Callback

    override fun onSelectAll() = bulkEditPresenter.onClickSelectAllButton()

    override fun onUnselectAll() = bulkEditPresenter.onClickUnselectAllButton()

    override fun onChangeSettings() = bulkEditPresenter.onClickChangeSettingsButton()

    companion object {
        fun newInstance(): HistoryScreenFragment = HistoryScreenFragment()
    }
}
