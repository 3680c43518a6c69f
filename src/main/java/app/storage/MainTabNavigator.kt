/*
 * Keeps four tab fragments in one container and switches tabs by hiding and showing them, so a
 * hidden tab keeps its fragment instance. showFragment maps a tag to a fragment and notifies
 * fragments implementing the visibility listener as they are hidden or shown. resetFragments
 * removes every fragment except navigation and ad ones, creates fresh tab instances, keeps the
 * same tab selected and adds all four again under the tags "home", "balance", "history" and
 * "analyze".
 */
package app.storage

import android.content.Context
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import net.obsavan.android.fragment.AdFragment
import net.obsavan.android.fragment.NavigationFragment
import net.obsavan.android.listener.BottomNavigationFragmentVisibilityListener
import net.obsavan.android.ui.analyze.AnalyzeScreenFragment
import net.obsavan.android.ui.balance.BalanceScreenFragment
import net.obsavan.android.ui.history.HistoryScreenFragment
import net.obsavan.android.ui.home.HomeScreenFragment

class MainTabNavigator(
    private val context: Context,
) {
    /**
     * These instances are added to a FragmentManager only by resetFragments, so it must run before
     * showFragment can show them.
     */
    private var homeFragment: Fragment = HomeScreenFragment()
    private var balanceFragment: BalanceScreenFragment = BalanceScreenFragment.newInstance()
    private var historyFragment: HistoryScreenFragment = HistoryScreenFragment.newInstance()
    private var analyzeFragment: AnalyzeScreenFragment = AnalyzeScreenFragment()
    /**
     * Starts on the home tab; resetFragments later keeps the selection by matching its class.
     */
    private var currentFragment = homeFragment

    fun getCurrentFragment(): Fragment = currentFragment

    fun getHistoryFragment(): HistoryScreenFragment = historyFragment

    private fun commitFragments(
        fragmentManager: FragmentManager,
        @IdRes mainViewRes: Int,
    ) {
        // All four are added and hidden in one transaction with only the current tab shown; commit
        // is asynchronous, so onShowFragment may run before the transaction executes.
        fragmentManager
            .beginTransaction()
            .add(mainViewRes, homeFragment, "home")
            .hide(homeFragment)
            .add(mainViewRes, balanceFragment, "balance")
            .hide(balanceFragment)
            .add(mainViewRes, historyFragment, "history")
            .hide(historyFragment)
            .add(mainViewRes, analyzeFragment, "analyze")
            .hide(analyzeFragment)
            .show(currentFragment)
            .commit()
        (currentFragment as? BottomNavigationFragmentVisibilityListener)?.onShowFragment()
    }

    fun showFragment(
        fragmentManager: FragmentManager,
        fragmentTag: String,
    ) {
        (currentFragment as? BottomNavigationFragmentVisibilityListener)?.onHideFragment()

        // Unknown tags fall back to home; e.g. "settings" shows the home tab.
        val newFragment =
            when (fragmentTag) {
                "home" -> homeFragment
                "balance" -> balanceFragment
                "history" -> historyFragment
                "analyze" -> analyzeFragment
                else -> homeFragment
            }

        // Choosing the current tab hides and shows the same fragment, and its listener gets
        // onHideFragment and then onShowFragment.
        fragmentManager
            .beginTransaction()
            .hide(currentFragment)
            .show(newFragment)
            .commit()

        currentFragment = newFragment
        (newFragment as? BottomNavigationFragmentVisibilityListener)?.onShowFragment()
    }

    fun resetFragments(
        fragmentManager: FragmentManager,
        @IdRes mainViewRes: Int,
    ) {
        val transaction = fragmentManager.beginTransaction()
        val fragments = fragmentManager.fragments
        // Navigation and ad fragments stay attached; everything else, including the old tab
        // fragments, is removed.
        val navigationFragments = fragments.filterNot { it is NavigationFragment || it is AdFragment }
        val removalList = navigationFragments.map { transaction.remove(it) }

        // commitNow runs the removal at once, before new instances are added under the same tags.
        transaction.commitNow()

        homeFragment = HomeScreenFragment()
        balanceFragment = BalanceScreenFragment.newInstance()
        historyFragment = HistoryScreenFragment.newInstance()
        analyzeFragment = AnalyzeScreenFragment()

        // Matching by type maps the old selection to its new instance; e.g. a selected
        // HistoryScreenFragment becomes the new historyFragment.
        currentFragment =
            when (currentFragment) {
                is HomeScreenFragment -> homeFragment
                is BalanceScreenFragment -> balanceFragment
                is HistoryScreenFragment -> historyFragment
                is AnalyzeScreenFragment -> analyzeFragment
                else -> currentFragment
            }

        commitFragments(fragmentManager, mainViewRes)
    }

    companion object
}
