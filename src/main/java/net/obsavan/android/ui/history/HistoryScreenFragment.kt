package net.obsavan.android.ui.history

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import adapter.HistoryPagerAdapter
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import net.obsavan.android.R
import net.obsavan.android.activity.OnPagerContentsScrolledListener
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.ui.history.list.HistoryListAdapter

/**
 * The main screen's history tab (MainTabNavigator adds it under the tag "history"): the pages of
 * HistoryPagerAdapter (the history list and the calendar with its day memo) under list/calendar
 * tabs, and the add button that opens the input-method choice. The pager's pages live in the
 * activity's fragment manager (the adapter is built on the activity), where they look this tab up;
 * the add button hides while the list is in bulk edit or the calendar's day sheet is open.
 */
class HistoryScreenFragment : Fragment(), OnPagerContentsScrolledListener, HistoryListAdapter.OnBulkEditModeListener {

    /** What the tab asks of its page (the history list, the calendar's day memo). */
    interface HistoryScreenFragmentListener {
        val isHistoryEmpty: Boolean

        fun onRefresh()

        fun resetScrollPosition()

        fun sync()
    }

    private var addButton: FloatingActionButton? = null
    private var pager: ViewPager2? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val margin = (16 * resources.displayMetrics.density).toInt()
        val root = FrameLayout(requireContext())
        val tabs = TabLayout(requireContext()).apply { id = R.id.history_screen_tabs }
        val pager = ViewPager2(requireContext()).apply {
            id = R.id.history_screen_page
            adapter = HistoryPagerAdapter(requireActivity())
        }
        this.pager = pager
        root.addView(
            LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                addView(tabs, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            },
        )
        TabLayoutMediator(tabs, pager) { tab, position ->
            tab.setText(if (position == 0) R.string.history_tab_list else R.string.history_tab_calendar)
        }.attach()
        addButton = FloatingActionButton(requireContext()).apply {
            id = R.id.history_screen_add
            setImageResource(android.R.drawable.ic_input_add)
            contentDescription = getString(R.string.history_screen_add)
            setOnClickListener { startActivity(SelectInputMethodActivity.createBaseIntent(requireContext())) }
        }
        root.addView(
            addButton,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.END,
            ).apply { setMargins(margin, margin, margin, margin) },
        )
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
        page()?.resetScrollPosition()
    }

    fun setAddButtonVisible(visible: Boolean) {
        addButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onBulkEditSelectedCountChanged(start: Boolean, selectionType: Int, count: Int) {
        setAddButtonVisible(!start)
    }

    companion object {
        fun newInstance(): HistoryScreenFragment = HistoryScreenFragment()
    }
}
