/*
 * Declares the view and presenter pair for an online history list. Each of the presenter's four
 * onFetch calls has a matching notify...Count callback on the view that takes a Long. Mark as read
 * and its undo each report back through a success callback and a failure callback. The view also
 * refreshes the list and shows snackbars with a message and a duration.
 */
package net.obsavan.android.presentation.view.contract

import android.app.Activity

@Suppress("TooManyFunctions")
interface OnlineHistoryListContract {

  interface View {
    val activity: Activity

    fun notifyRefreshHistoryList()

    fun notifyReadOnlineHistorySuccess()

    fun notifyReadOnlineHistoryFailure()

    fun notifyUndoReadOnlineHistorySuccess()

    fun notifyUndoReadOnlineHistoryFailure()

    fun notifyUnreadOnlineHistoryCount(count: Long)

    fun notifyUnCategorizedOnlineHistoryCount(count: Long)

    fun notifyUncategorizedPlaceSetOnlineHistoryCount(count: Long)

    fun notifyOverTenThousandOnlineHistoryCount(count: Long)

    fun showSnackBar(message: String, duration: Int)
  }

  interface Presenter {
    fun onFetchUnreadOnlineHistoryCount()

    fun onFetchUncategorizedOnlineHistoryCount()

    fun onFetchUncategorizedPlaceSetOnlineHistoryCount()

    fun onFetchOverTenThousandOnlineHistoryCount()

    fun onUndoReadOnlineHistory()

    fun onClickMarkAsRead()

    fun updateBadgeLastReadRemoteId()

    fun onFirstTimeStoreAlert(): Boolean
  }
}
