/*
 * Shows the filter sheet and turns its answer into a search. The sheet posts its result under
 * REQUEST_KEY, and the listener passes that bundle to the history list and finishes. A fragment
 * lifecycle callback ends the screen when the sheet goes away without a result.
 */
package net.obsavan.android.ui.history.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.search.SearchFilter
import filter.SearchFilterBottomSheetFragment
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.activity.HistoryListActivity

/**
 * The history search (the deep link's target): the search filter sheet the history list uses, over
 * an empty screen; a search opens the history list filtered by it, closing the sheet leaves.
 */
class SearchHistoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        // The listener is bound to this activity's lifecycle, so a result is delivered only once
        // the activity is at least started.
        supportFragmentManager.setFragmentResultListener(REQUEST_KEY, this) { _, filter ->
            startActivity(HistoryListActivity.createSearchIntent(this, filter, true))
            finish()
        }
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                // A configuration change also destroys the sheet before it is restored, so
                // finishing then would close the screen on rotation. The false argument watches
                // only fragments directly in this manager.
                if (f is SearchFilterBottomSheetFragment && !isChangingConfigurations) finish()
            }
        }, false)
        // After recreation the fragment manager restores the sheet itself, so showing it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            SearchFilterBottomSheetFragment.newInstance(REQUEST_KEY, SearchFilter())
                .show(supportFragmentManager, TAG_FILTER)
        }
    }

    companion object {
        /**
         * The key must match the one the sheet is created with, or its result never reaches the
         * listener.
         */
        private const val REQUEST_KEY = "requestSearchFilterKey"
        private const val TAG_FILTER = "search_filter"

        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, SearchHistoryActivity::class.java)
    }
}
