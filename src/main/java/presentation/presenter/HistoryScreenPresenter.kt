/*
 * Presenter for the history screen: it fetches an unread online-history badge count from the money
 * repository and passes it to the view, and it tells the view whether an online account exists.
 * The count is fetched on an IO thread and delivered on the main thread. On error the failure is
 * only recorded to Crashlytics and the view gets no call.
 */
package presentation.presenter

import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.presentation.view.contract.HistoryScreenContract

/**
 * 「履歴」画面用の Presenter
 */
class HistoryScreenPresenter(
        private val view: HistoryScreenContract.View,
        private val moneyRepository: MoneyRepository,
        private val accountRepository: AccountRepository
): HistoryScreenContract.Presenter {

    override fun onFetchBadgeUnreadOnlineHistoryCount() {
        moneyRepository.getBadgeUnreadOnlineHistoryCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { count -> view.notifyBadgeUnreadOnlineHistoryCount(count) },
                        { error -> FirebaseCrashlytics.getInstance().recordException(error) }
                )
    }

    override fun shouldShowOnlineHistoryButton(): Boolean {
        // This is a plain blocking call rather than an Rx chain, so whichever thread calls it
        // waits for the repository answer.
        return accountRepository.existOnlineAccountSync()
    }
}
