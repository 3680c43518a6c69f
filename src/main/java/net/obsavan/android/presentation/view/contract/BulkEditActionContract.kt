/*
 * Declares the view and presenter pair for a bulk edit mode. The presenter handles toolbar button
 * clicks, selection state, back presses and an activity result. The view shows the toolbars and
 * reports deletions, category changes and aggregation changes through snackbars. The view also
 * supplies its Activity, its FragmentManager and a launcher taking an Intent for the presenter's
 * use.
 */
package net.obsavan.android.presentation.view.contract

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.activity.result.ActivityResultLauncher

interface BulkEditActionContract {

  interface View {

    val activity: Activity

    fun getSupportFragmentManager(): FragmentManager

    /**
     * Activity result launchers must be registered before their owner reaches STARTED, so the view
     * holds this one and exposes it.
     */
    val selectCategoryLauncher: ActivityResultLauncher<Intent>

    fun showMainToolbar()

    fun initBulkEditActionView()

    fun showBulkEditActionView()

    /**
     * 一括編集モード用のアクションビューを表示します。
     *
     * @param selectedCount 選択中の項目数
     */
    fun updateBulkEditActionView(mode: Int, selectedCount: Int)

    fun showBulkDeletedSnackbar(deletedCount: Int)

    fun showBulkCategoryChangedSnackbar(changedCount: Int)

    fun showBulkAggregationChangedSnackbar(changedCount: Int)
  }

  @Suppress("TooManyFunctions")
  interface Presenter {

    fun isBulkEditMode(): Boolean

    fun isAllSelected(): Boolean

    fun onClickCloseButton()

    fun onClickSelectAllButton()

    fun onClickUnselectAllButton()

    fun onClickEditButton()

    fun onClickDeleteButton()

    fun onClickChangeSettingsButton()

    fun onActivityResult(data: Intent)

    fun cancelBulkEditMode()

    fun isBulkEditable(): Boolean

    fun getSelectedCount(): Int

    /**
     * It takes the same mode and count pair as updateBulkEditActionView on the view.
     */
    fun setBulkEditSelectedCount(mode: Int, selectedCount: Int)

    fun onBackPressed(): Boolean
  }
}
