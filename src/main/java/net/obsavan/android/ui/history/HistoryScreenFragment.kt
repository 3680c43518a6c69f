package net.obsavan.android.ui.history

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import net.obsavan.android.R
import net.obsavan.android.activity.OnPagerContentsScrolledListener
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.ui.history.list.HistoryListAdapter
import net.obsavan.android.ui.history.list.HistoryListFragment

/**
 * The main screen's history tab (MainTabNavigator adds it under the tag "history"): the history
 * list as its page, and the add button that opens the input-method choice. The page is found again
 * by its listener type; the add button hides while the list is in bulk edit.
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

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val margin = (16 * resources.displayMetrics.density).toInt()
        val root = FrameLayout(requireContext())
        root.addView(FrameLayout(requireContext()).apply { id = R.id.history_screen_page })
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(R.id.history_screen_page) == null) {
            childFragmentManager.beginTransaction()
                .add(R.id.history_screen_page, HistoryListFragment.createDefault())
                .commitNow()
        }
    }

    override fun onDestroyView() {
        addButton = null
        super.onDestroyView()
    }

    private fun page(): HistoryScreenFragmentListener? =
        childFragmentManager.findFragmentById(R.id.history_screen_page) as? HistoryScreenFragmentListener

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
