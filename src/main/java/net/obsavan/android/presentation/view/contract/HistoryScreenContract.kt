/*
 * Pairs a presenter, which decides on the online history button and fetches the unread count, with
 * a view that receives that count.
 */
package net.obsavan.android.presentation.view.contract

interface HistoryScreenContract {
  interface Presenter {
    fun shouldShowOnlineHistoryButton(): Boolean

    fun onFetchBadgeUnreadOnlineHistoryCount()
  }

  interface View {
    fun notifyBadgeUnreadOnlineHistoryCount(count: Long)
  }
}
