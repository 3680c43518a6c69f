package net.obsavan.android.presentation.presenter

import android.app.Activity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.OnlineHistoryRepository
import net.obsavan.android.data.repository.impl.OnlineHistoryRepositoryImpl
import net.obsavan.android.mvp.history.contract.OnlineHistoryPresenter
import net.obsavan.android.mvp.history.contract.OnlineHistoryView
import net.obsavan.android.presentation.view.contract.OnlineHistoryListContract
import presentation.presenter.OnlineHistoryListPresenter

/**
 * The unread online-import list: counts, mark-all-as-read and its undo. Reading and its undo go
 * through [OnlineHistoryListPresenter] (which also keeps the first-time store alerts in step); the
 * offline count comes from [OnlineHistoryRepository].
 */
class OnlineHistoryPresenterImpl(private val view: OnlineHistoryView) : OnlineHistoryPresenter {

    private val repository: OnlineHistoryRepository = OnlineHistoryRepositoryImpl.getInstance(
        view.activity, (view.activity.application as ZaimApplication).database
    )

    private val listPresenter = OnlineHistoryListPresenter(object : OnlineHistoryListContract.View {
        override val activity: Activity get() = view.activity
        override fun notifyRefreshHistoryList() {}
        override fun notifyReadOnlineHistorySuccess() = view.onMarkAsReadSucceeded()
        override fun notifyReadOnlineHistoryFailure() = view.onMarkAsReadFailed()
        override fun notifyUndoReadOnlineHistorySuccess() = view.onReadStateChanged()
        override fun notifyUndoReadOnlineHistoryFailure() = view.onUndoMarkAsReadFailed()
        override fun notifyUnreadOnlineHistoryCount(count: Long) = view.onUnreadCountLoaded(count)
        override fun notifyUnCategorizedOnlineHistoryCount(count: Long) {}
        override fun notifyUncategorizedPlaceSetOnlineHistoryCount(count: Long) {}
        override fun notifyOverTenThousandOnlineHistoryCount(count: Long) {}
        override fun showSnackBar(message: String, duration: Int) {}
    })

    /** Opening the unread list clears the badge of new imports. */
    override fun initialize() {
        listPresenter.updateBadgeLastReadRemoteId()
    }

    override fun loadUnreadCount() {
        listPresenter.onFetchUnreadOnlineHistoryCount()
    }

    override fun loadOfflineCount() {
        repository.getOfflineHistoryCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { count -> view.onOfflineCountLoaded(count) },
                { error -> FirebaseCrashlytics.getInstance().recordException(error) }
            )
    }

    override fun hasOfflineHistory(): Boolean = repository.hasOfflineHistory()

    override fun markAllAsRead() {
        listPresenter.onClickMarkAsRead()
    }

    override fun undoMarkAsRead() {
        listPresenter.onUndoReadOnlineHistory()
    }
}
