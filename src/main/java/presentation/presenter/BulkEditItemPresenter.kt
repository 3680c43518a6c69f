/*
 * Controls bulk selection of the line items shown by EditInputActivity. Count reports switch the
 * mode on, and the buttons select, clear, cancel, delete or open the category picker. The flag is
 * kept in step with the view through setBulkEditMode, and every exit from the mode goes through
 * finishBulkEditMode, which clears the activity's selection and shows the main toolbar again. It
 * makes no repository writes; it only logs events, shows snackbars and closes the mode around
 * those actions.
 */
package presentation.presenter

import com.google.firebase.analytics.FirebaseAnalytics
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.presentation.view.contract.BulkEditItemActionContract
import net.obsavan.android.ui.category.select.SelectCategoryActivity
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity

/**
 * The selection calls reach something only when the view's activity is an EditInputActivity; with
 * any other activity they are skipped.
 */
class BulkEditItemPresenter(private val view: BulkEditItemActionContract.View) : BulkEditItemActionContract.Presenter {
    private var bulkEditMode = false

    private var selectedCount = 0

    init {
        view.initBulkEditActionView()
    }

    private val editInputActivity: EditInputActivity?
        get() = view.activity as? EditInputActivity

    /**
     * Returns the activity's hasSelectableItems result, or false when the activity is not an
     * EditInputActivity.
     */
    override fun isAllSelected(): Boolean = editInputActivity?.hasSelectableItems() ?: false

    override fun isBulkEditMode(): Boolean = bulkEditMode

    /**
     * Serves as the cancel dialog's callback; it is only ever passed this presenter.
     */
    private fun logCancelAndExit(presenter: BulkEditItemPresenter) {
        val instance = FirebaseAnalytics.getInstance(presenter.view.activity.applicationContext)
        AnalyticsHelper.logMultiEditCancel(instance, "edit_multi_items")
        presenter.finishBulkEditMode()
    }

    /**
     * Only the first report while the mode is off enables it and logs the start; the title is
     * updated with the count every time.
     */
    override fun setBulkEditSelectedCount(selectedCount: Int) {
        this.selectedCount = selectedCount
        if (!bulkEditMode) {
            setBulkEditMode(true)
            view.showBulkEditActionView()
            val instance = FirebaseAnalytics.getInstance(view.activity.applicationContext)
            AnalyticsHelper.logMultiEditStart(instance, "edit_multi_items")
        }
        view.updateBulkEditActionTitle(selectedCount)
    }

    /**
     * The dialog appears when the activity holds more than one receipt item, counting all items
     * and not just the selected ones.
     */
    override fun cancelBulkEditMode() {
        if (bulkEditMode) {
            val items = editInputActivity?.receiptItems
            val size = items?.size ?: 0
            if (size > 1) {
                DialogHelper.showBulkEditCancelNoticeDialog(view.activity) { 
                    logCancelAndExit(this) 
                }
            } else {
                val instance = FirebaseAnalytics.getInstance(view.activity.applicationContext)
                AnalyticsHelper.logMultiEditCancel(instance, "edit_multi_items")
                finishBulkEditMode()
            }
        }
    }

    override fun onClickSelectAllButton() {
        editInputActivity?.refreshReceiptItems()
    }

    override fun onClickUnselectAllButton() {
        editInputActivity?.clearBulkSelection()
    }

    override fun onClickCloseButton() {
        cancelBulkEditMode()
    }

    /**
     * Logs the finish event and closes the mode with no confirmation; size comes from the caller
     * and only feeds the snackbar.
     */
    override fun onClickDeleteButton(size: Int) {
        val instance = FirebaseAnalytics.getInstance(view.activity.applicationContext)
        AnalyticsHelper.logMultiEditFinishDelete(instance, "edit_multi_items")

        finishBulkEditMode()
        view.showDeletedSnackBar(size)
    }

    /**
     * Uses the same premium gate as the history presenter. The picker always opens in payment
     * mode, started with request code 10001 through startActivityForResult.
     */
    override fun onClickEditButton() {
        if (!isPremiumUser()) {
            view.activity.startActivity(
                BillingPremiumActivity.createIntent(
                    view.activity,
                    "edit_multi_items"
                )
            )
            return
        }
        val instance = FirebaseAnalytics.getInstance(view.activity.applicationContext)
        AnalyticsHelper.logMultiEditTapEdit(instance, "edit_multi_items")

        view.activity.startActivityForResult(
            SelectCategoryActivity.createPaymentBulkEditIntent(view.activity),
            10001
        )
    }

    override fun onBackPressed(): Boolean {
        if (bulkEditMode) {
            cancelBulkEditMode()
            return true
        }
        return false
    }

    /**
     * The selection is cleared and the toolbar restored before setBulkEditMode(false) tells the
     * view that the mode has ended.
     */
    private fun finishBulkEditMode() {
        editInputActivity?.clearBulkSelection()
        view.showMainToolbar()
        setBulkEditMode(false)
    }

    /** ユーザーがゴールド会員かを判定する。 */
    private fun isPremiumUser(): Boolean {
        val app = view.activity.applicationContext as ZaimApplication
        return UserRepositoryProvider.getUserRepository(
            view.activity
        ).findCurrentUserSync().isPremium
    }

    /**
     * Only logs and ends the mode; no result data is read here.
     */
    override fun onActivityResult() {
        val instance = FirebaseAnalytics.getInstance(view.activity.applicationContext)
        AnalyticsHelper.logMultiEditFinishEdit(instance, "edit_multi_items")
        finishBulkEditMode()
    }

    /**
     * The only place the flag changes, which keeps it and the view's setBulkEdit state in step.
     */
    private fun setBulkEditMode(enabled: Boolean) {
        bulkEditMode = enabled
        view.setBulkEdit(enabled)
    }
}
