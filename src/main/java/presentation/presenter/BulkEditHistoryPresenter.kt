/*
 * Drives a bulk-selection mode over a history list. The list reports selection counts through
 * setBulkEditSelectedCount, which switches the mode on and updates the action bar. The action
 * buttons then either change the category, change the calc flag, or delete the chosen records. The
 * list and screen fragments are found on every access by scanning the view's fragment manager, so
 * each call sees whatever fragments are attached at that moment. Category edits return through
 * onActivityResult. Both edit and delete rebuild the target ids, write through MoneyRepository,
 * request a manual sync, show a snackbar, log an event and end the mode through
 * finishBulkEditMode.
 */
package presentation.presenter

import android.content.Intent
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.res.ArrayIds
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.presentation.view.contract.BulkEditActionContract
import net.obsavan.android.ui.category.select.SelectCategoryActivity
import net.obsavan.android.ui.history.HistoryScreenFragment
import net.obsavan.android.ui.history.list.HistoryListAdapter
import net.obsavan.android.ui.history.list.HistoryListFragment
import net.obsavan.android.ui.premium.BillingPremiumActivity

/**
 * Holds the mode flag, the last reported count and the action type as plain fields, so this state
 * lasts only as long as the presenter instance.
 */
class BulkEditHistoryPresenter : BulkEditActionContract.Presenter {
    private var view: BulkEditActionContract.View

    /**
     * True from the first setBulkEditSelectedCount call until finishBulkEditMode;
     * cancelBulkEditMode and onBackPressed act only while it is set.
     */
    private var bulkEditMode = false

    /**
     * Last count reported by the list; the snackbars show this number, not the size of the id list
     * sent to the repository.
     */
    private var selectedCount = 0

    /** 選択肢の種類。 */
    private var actionType = -1

    /**
     * Calls initBulkEditActionView during construction, so the view must be ready for it before
     * the presenter is built.
     */
    constructor(view: BulkEditActionContract.View) {
        this.view = view.apply {
            view.initBulkEditActionView()
        }
    }

    /**
     * Non-null only when the view itself implements OnBulkEditModeListener; otherwise the
     * notifications sent through it are skipped.
     */
    private val accountDetailActivity: HistoryListAdapter.OnBulkEditModeListener?
        get() = view as? HistoryListAdapter.OnBulkEditModeListener

    /**
     * Walks the top-level fragments in order and returns the first HistoryListFragment, either
     * attached directly or nested one level inside a HistoryScreenFragment; a screen without such
     * a child is skipped and the search goes on, and null means none was found.
     */
    private val historyListFragment: HistoryListFragment?
        get() {
            for (fragment in view.getSupportFragmentManager().getFragments()) {
                if (fragment is HistoryListFragment) {
                    return fragment
                } else if (fragment is HistoryScreenFragment) {
                    val nestChild = fragment.childFragmentManager.fragments.firstOrNull {
                        it is HistoryListFragment
                    } ?: continue

                    return nestChild as HistoryListFragment
                }
            }
            return null
        }

    /**
     * Returns the first top-level HistoryScreenFragment or null; nested fragments are not
     * searched.
     */
    private val historyScreenFragment: HistoryScreenFragment?
        get() {
            val historyScreen = view.getSupportFragmentManager().getFragments().find {
                it is HistoryScreenFragment
            } as? Fragment

            return if (historyScreen != null) {
                historyScreen as HistoryScreenFragment
            } else {
                null
            }
        }

    /**
     * False when no list fragment is attached.
     */
    override fun isAllSelected(): Boolean = historyListFragment?.isOnSelectAllItems() ?: false

    override fun isBulkEditMode(): Boolean = bulkEditMode

    override fun getSelectedCount(): Int = selectedCount

    /**
     * Only action types 0 and 1 are editable, the same two values onClickEditButton can launch a
     * picker for.
     */
    override fun isBulkEditable(): Boolean = actionType == 0 || actionType == 1

    /**
     * Called on every selection change. Only the first call while the mode is off shows the action
     * view and logs the start event; every call stores the count and type and refreshes the action
     * view.
     */
    override fun setBulkEditSelectedCount(actionType: Int, selectedCount: Int) {
        this.selectedCount = selectedCount
        if (!bulkEditMode) {
            bulkEditMode = true
            view.showBulkEditActionView()
            val firebaseAnalytics = FirebaseAnalytics.getInstance(view.activity.applicationContext)
            AnalyticsHelper.logMultiEditStart(firebaseAnalytics, "edit_multi_histories")
        }
        // Stored on every call so that isBulkEditable and onClickEditButton see the type of the
        // latest selection.
        this.actionType = actionType
        view.updateBulkEditActionView(actionType, selectedCount)
    }

    /**
     * Does nothing outside the mode. With more than one selected item the user must confirm in a
     * dialog before the cancel is logged and the mode ends; with zero or one it ends at once.
     */
    override fun cancelBulkEditMode() {
        if (bulkEditMode) {
            // A missing list fragment or a null selection counts as zero, so the mode ends without
            // a dialog.
            if ((historyListFragment?.selectedItems()?.size ?: 0) > 1) {
                DialogHelper.showBulkEditCancelDialog(view.activity) {
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(view.activity.applicationContext)
                    AnalyticsHelper.logMultiEditCancel(firebaseAnalytics, "edit_multi_histories")
                    finishBulkEditMode()
                }
            } else {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(view.activity.applicationContext)
                AnalyticsHelper.logMultiEditCancel(firebaseAnalytics, "edit_multi_histories")
                finishBulkEditMode()
            }
        }
    }

    override fun onClickSelectAllButton() {
        historyListFragment?.exitBulkEdit()
    }

    /**
     * Reports a zero count with the mode flag passed as true to both listeners and refreshes the
     * list; bulkEditMode itself is left unchanged.
     */
    override fun onClickUnselectAllButton() {
        accountDetailActivity?.onBulkEditSelectedCountChanged(true, -1, 0)
        historyScreenFragment?.onBulkEditSelectedCountChanged(true, -1, 0)
        historyListFragment?.refresh()
    }

    override fun onClickCloseButton() {
        cancelBulkEditMode()
    }

    /**
     * The tap is logged before the confirmation dialog, so it is recorded even if the user
     * declines; deletion runs only from the dialog callback.
     */
    override fun onClickDeleteButton() {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(view.activity.applicationContext)
        AnalyticsHelper.logMultiEditTapDelete(firebaseAnalytics, "edit_multi_histories")
        DialogHelper.showActionConfirmDialog(view.activity) {
            deleteSelectedHistories()
        }
    }

    /**
     * Non-premium users are sent to the purchase screen and nothing else happens. Premium users
     * get the category picker in payment mode for type 0 or income mode for type 1. Any other type
     * logs the tap but launches nothing.
     */
    override fun onClickEditButton() {
        if (!isPremiumUser()) {
            view.activity.startActivity(
                BillingPremiumActivity.createIntent(
                    view.activity,
                    "edit_multi_histories"
                )
            )
            return
        }
        val firebaseAnalytics = FirebaseAnalytics.getInstance(view.activity.applicationContext)
        AnalyticsHelper.logMultiEditTapEdit(firebaseAnalytics, "edit_multi_histories")

        when (actionType) {
            0 -> {
                view.selectCategoryLauncher.launch(
                    SelectCategoryActivity.createPaymentBulkEditIntent(view.activity)
                )
            }

            1 -> {
                view.selectCategoryLauncher.launch(
                    SelectCategoryActivity.createIncomeBulkEditIntent(view.activity)
                )
            }
        }
    }

    /**
     * Uses the same premium gate as onClickEditButton with its own source tag. The chosen index is
     * looked up in the aggregation_options string array and parsed with toInt, so every entry
     * there must be numeric.
     */
    override fun onClickChangeSettingsButton() {
        if (!isPremiumUser()) {
            view.activity.startActivity(
                BillingPremiumActivity.createIntent(
                    view.activity,
                    "edit_multi_calc_flag"
                )
            )
            return
        }
        val firebaseAnalytics = FirebaseAnalytics.getInstance(view.activity.applicationContext)
        AnalyticsHelper.logMultiEditTapCalcFlag(firebaseAnalytics, "edit_multi_calc_flag")

        DialogHelper.showSingleChoiceDialog(view.activity, 10) { dialog, which ->
            val value = view.activity.resources.getStringArray(ArrayIds.aggregation_options)[which].toInt()
            // The flag is set before finishBulkEditMode refreshes the list and clears the mode,
            // then the list is refreshed again.
            historyListFragment?.setCalcFlag(value)
            SyncHelper.requestManualSync(view.activity, true)
            view.showBulkAggregationChangedSnackbar(selectedCount)
            finishBulkEditMode()
            historyListFragment?.onRefresh()

            dialog.dismiss()
        }
    }

    /**
     * Consumes the back press only while in the mode. It hands off to cancelBulkEditMode, which
     * may just open a confirmation dialog.
     */
    override fun onBackPressed(): Boolean {
        if (bulkEditMode) {
            cancelBulkEditMode()
            return true
        }
        return false
    }

    /** 一括編集モードを終了する。 */
    private fun finishBulkEditMode() {
        // Tells both listeners that the mode is off with a zero count before the flag is cleared
        // and the main toolbar is shown again.
        accountDetailActivity?.onBulkEditSelectedCountChanged(false, -1, 0)
        historyScreenFragment?.onBulkEditSelectedCountChanged(false, -1, 0)
        historyListFragment?.refresh()
        historyListFragment?.enterBulkEditMode()
        bulkEditMode = false
        view.showMainToolbar()
    }

    /**
     * ユーザーがゴールド会員かを判定する。
     *
     * @return 真偽値
     */
    private fun isPremiumUser(): Boolean {
        val app = view.activity.applicationContext as ZaimApplication
        // Looks up the current user through the repository on each call; nothing is cached between
        // calls.
        return UserRepositoryProvider.getUserRepository(
            view.activity
        ).findCurrentUserSync().isPremium
    }

    /**
     * Nothing at all happens, not even ending the mode, when the list fragment or its selection is
     * null. Otherwise ids are appended to the fragment's own selectedItems list through a cast to
     * MutableList, so ids already selected stay in it.
     */
    override fun onActivityResult(data: Intent) {
        val app = view.activity.application as ZaimApplication
        val moneyRepository: MoneyRepository = MoneyRepositoryProvider.get(
            view.activity, app.getDataSource()
        )
        (historyListFragment?.selectedItems() as MutableList<Long?>?)?.let { selectedItems ->
            val allItems = historyListFragment?.getAllItems() as List<Long>?
            val checkedItems = historyListFragment?.getCheckedItems() as List<Long>?
            val searchOption = historyListFragment?.searchOptionBundle
            val comment = searchOption?.getString("comment")
            val name = searchOption?.getString("name")
            val categoryId = searchOption?.getLong("category_id", -1)
            val genreId = searchOption?.getLong("genre_id", -1)
            // For each index i of allItems, every record sharing that id is checked. With no
            // checks, every record is added. Otherwise a record is added if its id equals the
            // check at the same index i, or if it passes all search filters. A genre of -1 or
            // -1000, a category of -1, or a null name or comment switches that filter off. For
            // example, with checks [5, 8] and allItems [5, 9], record 5 matches at i=0, while
            // record 9 at i=1 is added only through the filters. A null checkedItems adds nothing.
            allItems?.forEachIndexed { i, _id ->
                moneyRepository.getSameIdItem(_id).forEach { item ->
                    checkedItems?.let { _checkedItems ->
                        // チェックが1つもはいっていなければ全件フラグをたてる
                        if (_checkedItems.isEmpty()) {
                            selectedItems.add(item.id)
                            // なんかしらのチェックがはいっていたら対象のものだけフラグをたてる
                        } else if (item.id == _checkedItems[i]) {
                            selectedItems.add(item.id)
                            // 検索条件に一致するものにフラグをたてる
                        } else if ((genreId == -1L || genreId == -1000L || item.genreId == genreId)
                            && (categoryId == -1L || item.categoryId == categoryId)
                            && (name == null || item.itemName?.contains(name) == true)
                            && (comment == null || item.comment?.contains(comment) == true)
                        ) {
                            selectedItems.add(item.id)
                        }
                    }
                }
            }

            // Payment mode updates category and genre, and income mode passes a null genre. Any
            // other mode writes nothing, yet the snackbar, log and mode exit below still run.
            val mode = SelectCategoryActivity.getMode(data)
            if (mode == "payment") {
                moneyRepository.bulkUpdateCategory(
                    selectedItems,
                    SelectCategoryActivity.getCategoryId(data),
                    SelectCategoryActivity.getGenreId(data)
                )
                SyncHelper.requestManualSync(view.activity, true)
            } else if (mode == "income") {
                moneyRepository.bulkUpdateCategory(
                    selectedItems,
                    SelectCategoryActivity.getCategoryId(data),
                    null
                )
                SyncHelper.requestManualSync(view.activity, true)
            }

            view.showBulkCategoryChangedSnackbar(selectedCount)
            val firebaseAnalytics = FirebaseAnalytics.getInstance(view.activity.applicationContext)
            AnalyticsHelper.logMultiEditFinishEdit(firebaseAnalytics, "edit_multi_histories")
            finishBulkEditMode()
            historyListFragment?.onRefresh()
        }
    }

    /** 選択された履歴を一括で削除する。 */
    private fun deleteSelectedHistories() {
        // Builds the ids with the same rules as onActivityResult, deletes them in one repository
        // call, then syncs, reports and leaves the mode. Nothing happens when the list fragment or
        // its selection is null.
        val app = view.activity.application as ZaimApplication
        val moneyRepository: MoneyRepository = MoneyRepositoryProvider.get(
            view.activity, app.getDataSource()
        )
        (historyListFragment?.selectedItems() as MutableList<Long>?)?.let { selectedItems ->
            val allItems = historyListFragment?.getAllItems() as List<Long>?
            val checkedItems = historyListFragment?.getCheckedItems() as List<Long>?
            val searchOption = historyListFragment?.searchOptionBundle
            val comment = searchOption?.getString("comment")
            val name = searchOption?.getString("name")
            val categoryId = searchOption?.getLong("category_id", -1)
            val genreId = searchOption?.getLong("genre_id", -1)
            // Same matching as in onActivityResult: every record when nothing is checked, else an
            // id match at index i, else a match on all active search filters.
            allItems?.forEachIndexed { i, _id ->
                moneyRepository.getSameIdItem(_id).forEach { item ->
                    checkedItems?.let { _checkedItems ->
                        // チェックが1つもはいっていなければ全件フラグをたてる
                        if (_checkedItems.isEmpty()) {
                            selectedItems.add(item.id)
                            // なんかしらのチェックがはいっていたら対象のものだけフラグをたてる
                        } else if (item.id == _checkedItems[i]) {
                            selectedItems.add(item.id)
                            // 検索条件に一致するものにフラグをたてる
                        } else if ((genreId == -1L || genreId == -1000L || item.genreId == genreId)
                            && (categoryId == -1L || item.categoryId == categoryId)
                            && (name == null || item.itemName?.contains(name) == true)
                            && (comment == null || item.comment?.contains(comment) == true)
                        ) {
                            selectedItems.add(item.id)
                        }
                    }
                }
            }
            moneyRepository.deleteHistories(selectedItems)
            SyncHelper.requestManualSync(view.activity, true)
            view.showBulkDeletedSnackbar(selectedCount)
            val firebaseAnalytics = FirebaseAnalytics.getInstance(view.activity.applicationContext)
            AnalyticsHelper.logMultiEditFinishDelete(firebaseAnalytics, "edit_multi_histories")
            finishBulkEditMode()
            historyListFragment?.onRefresh()
        }
    }
}
