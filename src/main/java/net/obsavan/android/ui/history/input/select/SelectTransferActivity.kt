/*
 * Walks the user through two account picks for a transfer, first the source and then the
 * destination, in one AccountListFragment container. The first tap stores the id in fromAccountId
 * and pushes a second AccountListFragment, built with that id, onto the back stack. The second tap
 * depends on the is_from_edit extra: it either returns both ids as the activity result or opens
 * EditInputActivity's transfer input. A back-stack listener clears fromAccountId and restores the
 * source title when the stack empties, and fromAccountId is saved across recreation. The companion
 * builds the launch intent and reads values back from the result.
 */
package net.obsavan.android.ui.history.input.select

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import app.binding.ToolbarFrameBinding2
import app.res.IdIds
import res.LayoutIds
import app.res.ResourceIds
import app.res.ResourceIds2
import app.storage.InsetsUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.presentation.view.contract.AccountListContract
import net.obsavan.android.ui.account.select.AccountListFragment
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.ui.onlineaccount.OnlineAccountActivity

/**
 * 口座間移動の口座を選択するためのActivityです。
 */
class SelectTransferActivity : BaseActivity(), AccountListContract.Listener {
    /**
     * Assigned by DataBindingUtil.setContentView in onCreate, before the insets, toolbar and
     * back-stack setup that use it.
     */
    private lateinit var binding: ToolbarFrameBinding2

    /** 移動元口座 */
    private var fromAccountId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.setupWindow(this)
        (applicationContext as ZaimApplication).ensureInitialized()

        binding = DataBindingUtil.setContentView(this, LayoutIds.activity_select_transfer)
        setupWindowInsets()
        // The account list is added only on first creation, since the fragment manager restores it
        // afterwards. After recreation fromAccountId is read back if it was saved; otherwise it
        // stays 0.
        if (savedInstanceState == null) {
            showAccountList()
        } else if (savedInstanceState.containsKey(KEY_FROM_ACCOUNT_ID)) {
            fromAccountId = savedInstanceState.getLong(KEY_FROM_ACCOUNT_ID)
        }
        // setupToolbar sets the source-account title on each creation.
        setupToolbar()
        setupFragmentManager()
    }

    private fun setupWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            applyWindowInsets(v, insets)
        }
    }

    private fun applyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // システムバーの高さを取得
        val i = InsetsUtils.systemBarInsets(insets)
        // tool barの上部にパディングを設定する
        binding.toolbar.setPadding(i.left, i.top, i.right, 0)
        return insets
    }

    private fun setupFragmentManager() {
        supportFragmentManager.addOnBackStackChangedListener {
            onBackStackChanged(supportFragmentManager, this)
        }
    }

    private fun showAccountList() {
        supportFragmentManager.beginTransaction()
            .add(ResourceIds.account_list_container, AccountListFragment())
            .commit()
    }

    private fun setupToolbar() {
        binding.toolbar.setTitle(ResourceIds2.select_from_account_title)
        binding.toolbar.setNavigationIcon(IdIds.ic_navigation_back)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Opens OnlineAccountActivity on top; this screen stays open underneath.
     */
    override fun onSettingClick() {
        startActivity(OnlineAccountActivity.createIntent(this))
    }

    override fun onItemClick(systemAccountId: Long) {
        // A fromAccountId of 0 means no source is chosen yet, so a tap in that state is taken as
        // the source. For example, tapping account 42 stores 42, pushes the destination list and
        // switches the title to the destination prompt.
        if (hasNoFromAccount()) {
            supportFragmentManager
                .beginTransaction()
                .replace(ResourceIds.account_list_container, AccountListFragment.newInstance(systemAccountId))
                .addToBackStack(null)
                .commit()

            fromAccountId = systemAccountId
            binding.toolbar.title = getString(ResourceIds2.select_to_account_title)
            return
        }

        // In edit mode the launch intent itself gets both ids and is returned, so the result also
        // still holds the amount, currency and date extras, which getAmount and getCurrency read
        // back. The activity finishes right after.
        if (intent.getBooleanExtra(KEY_IS_FROM_EDIT, false)) {
            intent.putExtra(KEY_FROM_ACCOUNT, fromAccountId)
            intent.putExtra(KEY_TO_ACCOUNT, systemAccountId)

            setResult(RESULT_OK, intent)
            finish()
        } else {
            // Here amount and currency may be null and are passed on without a check.
            val amount = intent.getStringExtra(KEY_AMOUNT)
            val currency = intent.getStringExtra(KEY_CURRENCY)

            val date = intent.getStringExtra(KEY_EXPENSE_DATE)

            val intent = EditInputActivity.INTENT_FACTORY.createTransferIntent(
                context = this,
                amount = amount,
                currency = currency,
                fromAccountId = fromAccountId,
                toAccountId = systemAccountId,
                date = date,
                cameFrom = SelectTransferActivity::class.java.simpleName
            )

            startActivity(intent)
        }
    }

    /**
     * Relies on 0 as the not-chosen value. A fresh instance starts with 0, and onBackStackChanged
     * writes 0 back.
     */
    private fun hasNoFromAccount() = fromAccountId == 0L

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved on every save, so a recreated destination step still knows the source id.
        outState.putLong(KEY_FROM_ACCOUNT_ID, fromAccountId)
        super.onSaveInstanceState(outState)
    }

    companion object {
        private const val KEY_AMOUNT = "amount"
        private const val KEY_CURRENCY = "currency"
        private const val KEY_EXPENSE_DATE = "date"
        private const val KEY_IS_FROM_EDIT = "is_from_edit"
        private const val KEY_FROM_ACCOUNT = "from_account"
        private const val KEY_TO_ACCOUNT = "to_account"
        private const val KEY_FROM_ACCOUNT_ID = "from_account_id"

        /**
         * 口座選択画面を起動するintentを生成します。
         *
         * @param context [Context]
         * @param amount 金額
         * @param currency 通貨コード
         */
        fun createIntent(context: Context, amount: String?, currency: String?, date: String?, isFromEdit: Boolean): Intent {
            // isFromEdit decides in onItemClick whether the second pick returns a result or opens
            // the input screen. amount, currency and date may all be null.
            return Intent(context, SelectTransferActivity::class.java)
                .putExtra(KEY_AMOUNT, amount)
                .putExtra(KEY_CURRENCY, currency)
                .putExtra(KEY_EXPENSE_DATE, date)
                .putExtra(KEY_IS_FROM_EDIT, isFromEdit)
        }

        /**
         * 移動元口座システムIDを取得します。
         */
        fun getFromAccount(result: Intent): Long = result.getLongExtra(KEY_FROM_ACCOUNT, 0)

        /**
         * 移動先口座システムIDを取得します。
         */
        fun getToAccount(result: Intent): Long = result.getLongExtra(KEY_TO_ACCOUNT, 0)

        /**
         * 金額を取得します。
         */
        fun getAmount(result: Intent): String? = result.getStringExtra(KEY_AMOUNT)

        /**
         * 通貨コードを取得します。
         */
        fun getCurrency(result: Intent): String? = result.getStringExtra(KEY_CURRENCY)

        /**
         * Only an empty back stack matters here. Popping back from the destination list resets
         * fromAccountId to 0 and the title, so the next tap is treated as a new source; pushing
         * the destination list changes nothing.
         */
        private fun onBackStackChanged(
            fragmentManager: FragmentManager,
            activity: SelectTransferActivity
        ) {
            val backStackEntryCount = fragmentManager.backStackEntryCount
            if (backStackEntryCount == 0) {
                activity.fromAccountId = 0L
                activity.binding.toolbar.setTitle(ResourceIds2.select_from_account_title)
            }
        }
    }
}
