/*
 * Declares a second bulk edit view and presenter pair. It is shaped like BulkEditActionContract,
 * but delete takes the deleted count, onActivityResult takes no Intent, the selected count has no
 * mode, and the view's title update takes only that count. The view also gets setBulkEdit to
 * switch its bulk edit state.
 */
package net.obsavan.android.presentation.view.contract

import android.app.Activity

@Suppress("TooManyFunctions")
interface BulkEditItemActionContract {

  interface View {
    val activity: Activity
    fun initBulkEditActionView()
    fun showBulkEditActionView()
    fun updateBulkEditActionTitle(selectedCount: Int)
    fun showMainToolbar()
    fun showDeletedSnackBar(deletedCount: Int)
    fun setBulkEdit(isBulkEdit: Boolean)
  }

  @Suppress("TooManyFunctions")
  interface Presenter {
    fun isBulkEditMode(): Boolean
    fun isAllSelected(): Boolean
    fun onClickCloseButton()
    fun onClickSelectAllButton()
    fun onClickUnselectAllButton()
    fun onClickEditButton()
    fun onClickDeleteButton(deletedCount: Int)
    fun onActivityResult()
    fun cancelBulkEditMode()
    fun setBulkEditSelectedCount(selectedCount: Int)
    fun onBackPressed(): Boolean
  }

  /**
   * These request codes are shared constants so that the code that starts a request and the code
   * that handles its result use the same value; they must stay distinct from each other.
   */
  companion object {
    const val REQUEST_CODE_BULK_EDIT_ITEM = 10001
    const val REQUEST_CODE_BULK_CHAGE_SETTING_DIALOG = 10002
    const val REQUEST_CODE_BULK_CHAGE_SETTING_COMPLETE = 10003
  }
}
