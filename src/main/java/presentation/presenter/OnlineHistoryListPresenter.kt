/*
 * Presenter for the online history list. It fetches several history counts for the view and lets
 * the user mark all online history as read or undo that. Each repository call subscribes on IO and
 * delivers on the main thread. Count errors go only to Crashlytics, while read and undo failures
 * are reported to the view. After a successful read or undo, the first-time-store-alert preference
 * data is moved between an active slot and a stashed "last read" slot, so an undo can put back
 * what the read cleared.
 */
package presentation.presenter

import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.ZaimApplication
import net.obsavan.android.presentation.view.contract.OnlineHistoryListContract

/**
 * オンライン履歴一覧の Presenter
 */
class OnlineHistoryListPresenter(private val view: OnlineHistoryListContract.View): OnlineHistoryListContract.Presenter {

    /**
     * Both repositories are resolved once, at construction, from the view's activity. The `as`
     * cast throws if that activity's application is not a ZaimApplication.
     */
    private val moneyRepository = MoneyRepositoryProvider.get(view.activity, (view.activity.application as ZaimApplication).repositoryDependency())
    private val settingRepository = SettingRepositoryHolder.getRepository(view.activity)

    // isUndo = true: 既読にした内容を元に戻す / false: 既読として退避する
    private fun updateFirstTimeStoreAlertPrefs(isUndo: Boolean) {
        // The undo branch copies the stashed data back into the active slots, then clears the
        // stash. Each part is skipped when its stash is empty, so an undo with nothing stashed
        // changes no preference.
        if (isUndo) {
            // The boolean argument picks between two stores of place UIDs; true is the stash
            // written by the mark-as-read branch below.
            val firstTimeStoreAlertSentPlaceUids = settingRepository.getFirstTimeStoreAlertSentPlaceUids(true)
            if (firstTimeStoreAlertSentPlaceUids.isNotEmpty()) {
                // The UIDs are joined with commas into one string. The stash is deleted only after
                // this write, so the values are copied before their source is removed.
                settingRepository.saveFirstTimeStoreAlertSentPlaceUids(firstTimeStoreAlertSentPlaceUids.joinToString(","), false)
                settingRepository.deleteFirstTimeStoreAlertSentPlaceUids(true)
            }

            val lastReadFirstTimeStoreAlertMoneyIds = settingRepository.lastReadFirstTimeStoreAlertMoneyIds
            if (lastReadFirstTimeStoreAlertMoneyIds.isNotEmpty()) {
                // The money IDs follow the same pattern: they are restored to the active list that
                // onFirstTimeStoreAlert reads, then the last-read copy is reset.
                settingRepository.saveFirstTimeStoreAlertMoneyIds(lastReadFirstTimeStoreAlertMoneyIds.joinToString(","))
                settingRepository.resetLastReadFirstTimeStoreAlertMoneyIds()
            }
        } else {
            val firstTimeStoreAlertSentPlaceUids = settingRepository.getFirstTimeStoreAlertSentPlaceUids(false)
            if (firstTimeStoreAlertSentPlaceUids.isNotEmpty()) {
                // The stash is cleared before the new UIDs are written to it, and the live copy is
                // deleted afterwards. After this block the UIDs are held only in the stash.
                settingRepository.deleteFirstTimeStoreAlertSentPlaceUids(true)
                settingRepository.saveFirstTimeStoreAlertSentPlaceUids(firstTimeStoreAlertSentPlaceUids.joinToString(","), true)
                settingRepository.deleteFirstTimeStoreAlertSentPlaceUids(false)
            }

            val firstTimeStoreAlertMoneyIds = settingRepository.firstTimeStoreAlertMoneyIds
            if (firstTimeStoreAlertMoneyIds.isNotEmpty()) {
                // The active money IDs are moved into the last-read slot and the active list is
                // reset. Because onFirstTimeStoreAlert reads the active list, this move is what
                // changes its answer after a read.
                settingRepository.resetLastReadFirstTimeStoreAlertMoneyIds()
                settingRepository.saveLastReadFirstTimeStoreAlertMoneyIds(firstTimeStoreAlertMoneyIds.joinToString(","))
                settingRepository.resetFirstTimeStoreAlertMoneyIds()
            }
        }
    }

    override fun onClickMarkAsRead() {
        moneyRepository.readAllOnlineHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Preferences are moved only after the server-side read succeeds. On failure
                    // nothing is moved, so the stash still matches the last successful read.
                    updateFirstTimeStoreAlertPrefs(false)
                    view.notifyReadOnlineHistorySuccess()
                }, {
                    view.notifyReadOnlineHistoryFailure()
                })
    }

    override fun onFetchOverTenThousandOnlineHistoryCount() {
        moneyRepository.getOverTenThousandOnlineHistoryCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { count -> view.notifyOverTenThousandOnlineHistoryCount(count.toLong()) },
                        { error -> FirebaseCrashlytics.getInstance().recordException(error) }
                )
    }

    override fun onFetchUncategorizedOnlineHistoryCount() {
        moneyRepository.getUncategorizedOnlineHistoryCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { count -> view.notifyUnCategorizedOnlineHistoryCount(count.toLong()) },
                        { error -> FirebaseCrashlytics.getInstance().recordException(error) }
                )
    }

    override fun onFetchUncategorizedPlaceSetOnlineHistoryCount() {
        moneyRepository.getUncategorizedPlaceSetOnlineHistoryCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { count -> view.notifyUncategorizedPlaceSetOnlineHistoryCount(count.toLong()) },
                        { error -> FirebaseCrashlytics.getInstance().recordException(error) }
                )
    }

    override fun onFetchUnreadOnlineHistoryCount() {
        moneyRepository.getUnreadOnlineHistoryCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { count -> view.notifyUnreadOnlineHistoryCount(count) },
                        { error -> FirebaseCrashlytics.getInstance().recordException(error) }
                )
    }

    /**
     * This returns true only when the alert preference is on and at least one money ID is in the
     * active list. For example, with the preference on and the list emptied by a mark-as-read, it
     * returns false.
     */
    override fun onFirstTimeStoreAlert(): Boolean {
        if (settingRepository.firstTimeStoreAlertPref) {
            val firstTimeStoreAlertMoneyIds = settingRepository.firstTimeStoreAlertMoneyIds
            return firstTimeStoreAlertMoneyIds.isNotEmpty()
        }
        return false
    }

    override fun onUndoReadOnlineHistory() {
        moneyRepository.undoReadOnlineHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The undo mirrors onClickMarkAsRead: the preferences are restored only when
                    // the server-side undo succeeds.
                    updateFirstTimeStoreAlertPrefs(true)
                    view.notifyUndoReadOnlineHistorySuccess()
                }, {
                    view.notifyUndoReadOnlineHistoryFailure()
                })
    }

    override fun updateBadgeLastReadRemoteId() {
        // The success value is ignored; only errors have an effect, and they are recorded to
        // Crashlytics.
        moneyRepository.updateBadgeLastReadRemoteId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { },
                        { error -> FirebaseCrashlytics.getInstance().recordException(error) }
                )
    }

}
