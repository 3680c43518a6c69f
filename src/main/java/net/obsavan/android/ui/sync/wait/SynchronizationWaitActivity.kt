/*
 * Shows a history list fragment and lets the user pick items from it to edit, delete or change in
 * bulk. onCreate inflates one layout that holds both the normal toolbar and a bulk-edit action
 * row, creates a BulkEditHistoryPresenter with this activity as its view, and adds the list
 * fragment. Selection events from the fragment and taps on the action row go to the presenter. The
 * presenter then calls back showBulkEditActionView, showMainToolbar and updateBulkEditActionView
 * to switch between the two bars and refresh the label. Results from the category picker launcher
 * also go back to the presenter.
 */
package net.obsavan.android.ui.sync.wait

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.InflateException
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.view.ViewCompat
import app.binding.IconRowBinding2
import app.binding.ToolbarLayoutBinding3
import app.firebase.AppContextHolder
import app.repository.provider.UserRepositoryProvider
import app.res.IdIds
import app.res.ResourceIds
import app.res.ResourceIds2
import app.storage.InsetsUtils
import com.google.android.material.snackbar.Snackbar
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.presentation.view.contract.BulkEditActionContract
import net.obsavan.android.activity.HistoryListActivity
import net.obsavan.android.ui.history.list.HistoryListAdapter
import net.obsavan.android.ui.history.list.HistoryListFragment
import net.obsavan.android.view.fragment.dialog.BulkEditBottomSheetFragment
import presentation.presenter.BulkEditHistoryPresenter
import logging.Logger

class SynchronizationWaitActivity : BaseActivity(),
    HistoryListFragment.OnHistoryItemClickListener,
    HistoryListAdapter.OnBulkEditModeListener, BulkEditActionContract.View, BulkEditBottomSheetFragment.Callback {

    /**
     * Its fragment manager is set in onCreate, so the fourth icon's sheet can only be shown after
     * that point.
     */
    private val dialogHandler = DialogHandler()
    private lateinit var binding: ToolbarLayoutBinding3
    private lateinit var bulkEditActionBinding: IconRowBinding2
    private lateinit var bulkEditActionPresenter: BulkEditActionContract.Presenter
    /**
     * Registered as a field initializer so that registration happens before the activity starts.
     * Cancelled results and results without data are dropped; all others go to the presenter,
     * which is only assigned in onCreate.
     */
    override val selectCategoryLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            val intent = result.data
            if (result.resultCode == RESULT_OK && intent != null) bulkEditActionPresenter.onActivityResult(
                intent
            )
        }

    /**
     * Only mode and count reach the presenter; isBulkEdit is not used.
     */
    override fun onBulkEditSelectedCountChanged(isBulkEdit: Boolean, mode: Int, selectedCount: Int) {
        bulkEditActionPresenter.setBulkEditSelectedCount(mode, selectedCount)
    }

    override fun onChangeSettings() {
        bulkEditActionPresenter.onClickChangeSettingsButton()
    }

    /**
     * Order matters here: both bindings must exist before setupWindowInsets and setContentView use
     * them. The presenter must exist before the back callback or any fragment callback can reach
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.getLogger(AppContextHolder.context).debug("D/SynchronizationWaitActivity onCreate")
        super.onCreate(savedInstanceState)
        InsetsUtils.applyEdgeToEdge(this)
        binding = ToolbarLayoutBinding3.inflate(getLayoutInflater())
        // The action row is bound from the root of the toolbar layout, so its views live in the
        // same inflated hierarchy as the toolbar.
        bulkEditActionBinding = IconRowBinding2.bind(binding.getRoot())
        setContentView(binding.getRoot())
        setupWindowInsets()
        val application = getApplication()
        (application as ZaimApplication).initDependencies()
        dialogHandler.setFragmentManager(getSupportFragmentManager())
        setupToolbar()
        createPresenter()
        // If the presenter does not consume the back press, this callback turns itself off and
        // dispatches again so the default handling runs, then turns itself back on. Without the
        // toggle, the dispatch would call this same callback again and never reach the default
        // handling.
        onBackPressedDispatcher.addCallback(this) {
            if (!bulkEditActionPresenter.onBackPressed()) {
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
        // After a recreation the fragment manager restores the fragment tagged "WAIT" by itself,
        // so adding it again would replace the restored instance.
        if (savedInstanceState == null) {
            val bundle = Bundle()
            bundle.putInt("sync", 2)
            getSupportFragmentManager().beginTransaction()
                .replace(
                    ResourceIds.fragmentContainer,
                    HistoryListFragment.createWithAdType(bundle,
                        11,
                        false,
                        false,
                        false,
                        HistoryListActivity.AdType.NONE), "WAIT"
                ).commit()
        }
    }

    override fun onHistoryItemClick() {
        // nop
    }

    /**
     * すべて選択をする
     */
    override fun onSelectAll() {
        bulkEditActionPresenter.onClickSelectAllButton()
    }

    override fun onTransferMoneySelected(id: Long) {
        // nop
    }

    /**
     * すべて選択を解除する
     */
    override fun onUnselectAll() {
        bulkEditActionPresenter.onClickUnselectAllButton()
    }

    private fun setupWindowInsets() {
        // The left, top and right insets are applied as padding to both the toolbar and the action
        // row, with bottom padding 0. The insets are returned unconsumed, so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot()) { _, insets ->
            val d = InsetsUtils.extractInsets(insets)
            binding.toolbar.setPadding(d.left, d.top, d.right, 0)
            bulkEditActionBinding.container.setPadding(d.left, d.top, d.right, 0)
            insets
        }
    }

    private fun createPresenter() {
        bulkEditActionPresenter = BulkEditHistoryPresenter(this)
    }

    /**
     * Wires the four action icons: first closes bulk edit and second deletes. Third edits, or
     * shows an info dialog when the presenter reports bulk edit is not allowed. Fourth opens the
     * bulk-edit sheet with the current selected count and all-selected flag. A
     * NullPointerException raised while wiring is rethrown as an InflateException.
     */
    override fun initBulkEditActionView() {
        try {
            bulkEditActionBinding.firstIcon.setOnClickListener { view: View? -> bulkEditActionPresenter.onClickCloseButton() }
            bulkEditActionBinding.thirdIcon.setOnClickListener { view: View? ->
                // 一括編集がプレミアム限定の場合はダイアログを表示
                if (bulkEditActionPresenter.isBulkEditable()) {
                    bulkEditActionPresenter.onClickEditButton()
                } else {
                    DialogHelper.showInfoDialog(this)
                }
            }
            bulkEditActionBinding.fourthIcon.setOnClickListener { view: View? ->
                dialogHandler.sendBulkEditSheet(
                    bulkEditActionPresenter.getSelectedCount(), bulkEditActionPresenter.isAllSelected()
                )
            }

            // 無料版ユーザーの場合はアイコンを変える
            if (!UserRepositoryProvider.getUserRepository(this)
                    .findCurrentUserSync().isPremium
            ) {
                bulkEditActionBinding.thirdIcon.setImageResource(IdIds.nonPremiumEditIcon)
            }
            bulkEditActionBinding.secondIcon.setOnClickListener { view: View? -> bulkEditActionPresenter.onClickDeleteButton() }
        } catch (e: NullPointerException) {
            throw InflateException("Action view not found.")
        }
    }

    override val activity: Activity
        get() = this

    override fun showBulkEditActionView() {
        binding.toolbar.visibility = View.GONE
        bulkEditActionBinding.container.visibility = View.VISIBLE
    }

    override fun showMainToolbar() {
        binding.toolbar.visibility = View.VISIBLE
        bulkEditActionBinding.container.visibility = View.GONE
    }

    /**
     * Chooses the label by mode. For example, mode 1 with 3 selected gives the delete label
     * formatted with 3. Modes 2 and 99 share the edit label, and any other mode gets the default
     * label without a count.
     */
    override fun updateBulkEditActionView(mode: Int, selectedCount: Int) {
        var labelText = "" // ラベル
        labelText = when (mode) {
            0 ->
                getString(
                    ResourceIds2.bulkEditAllLabel,
                    selectedCount
                )

            1 ->
                getString(
                    ResourceIds2.bulkEditDeleteLabel,
                    selectedCount
                )

            2, 99 ->
                getString(
                    ResourceIds2.bulkEditEditLabel,
                    selectedCount
                )

            else -> getString(ResourceIds2.bulkEditDefaultLabel)
        }
        bulkEditActionBinding.labelText.text = labelText
        // 編集ボタン
        bulkEditActionBinding.thirdIcon.imageAlpha = if (selectedCount > 0) 255 else 127
        bulkEditActionBinding.thirdIcon.isEnabled = selectedCount > 0
        // 削除ボタン
        bulkEditActionBinding.secondIcon.imageAlpha = if (selectedCount > 0) 255 else 127
        bulkEditActionBinding.secondIcon.isEnabled = selectedCount > 0
    }

    override fun showBulkAggregationChangedSnackbar(changedCount: Int) {
        // All three snackbars are anchored on rightFrame and shown for LENGTH_LONG.
        Snackbar.make(
            binding.rightFrame, getString(ResourceIds2.bulkAggregationChangedMessage, changedCount), Snackbar.LENGTH_LONG
        ).show()
    }

    override fun showBulkCategoryChangedSnackbar(changedCount: Int) {
        Snackbar.make(
            binding.rightFrame, getString(ResourceIds2.bulkCategoryChangedMessage, changedCount), Snackbar.LENGTH_LONG
        ).show()
    }

    override fun showBulkDeletedSnackbar(deletedCount: Int) {
        Snackbar.make(binding.rightFrame, getString(ResourceIds2.bulkDeletedMessage), Snackbar.LENGTH_LONG)
            .show()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(IdIds.toolbarNavigationIcon)
        // The navigation icon calls finish directly, so the presenter's onBackPressed is not
        // consulted on this path.
        binding.toolbar.setNavigationOnClickListener { view: View? ->
            finish()
        }
        // The title is set only when an action bar exists after setSupportActionBar.
        if (getSupportActionBar() != null) {
            getSupportActionBar()!!.setTitle(getString(ResourceIds2.synchronizationWaitTitle))
        }
    }

    companion object {
        /**
         * SynchronizationWaitActivityを起動するIntentを作成します。
         *
         * @return SynchronizationWaitActivityを起動するIntent.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SynchronizationWaitActivity::class.java)
        }
    }
}
