/*
 * Posted on swipe-to-refresh: shows the spinner, then reloads accounts through the fragment's view
 * model.
 */
package net.obsavan.android.view.fragment

class RefreshRunnable(private val fragment: OnlineAccountStatusFragment) : Runnable {
    override fun run() {
		val binding = fragment.binding
		@Suppress("DEPRECATION") binding!!.swipeRefresh.setRefreshing(true)
		fragment.viewModel!!.loadOnlineAccounts()
    }
}
