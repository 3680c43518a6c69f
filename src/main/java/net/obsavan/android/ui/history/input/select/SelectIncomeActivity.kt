/*
 * Shows the income category list below a toolbar. Once a category is picked, it opens
 * EditInputActivity's income input with the amount, currency and optional date that createIntent
 * put on the launch intent. onCreate sets up the window and inflates the toolbar-and-container
 * layout. It then wires the toolbar insets and back navigation, and adds IncomeCategoryFragment
 * only on first creation. The fragment reports the chosen id through onIncomeCategorySelected,
 * which rebuilds the data from this activity's own intent and starts the next screen on top of it.
 */
package net.obsavan.android.ui.history.input.select

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.binding.ToolbarContainerBinding2
import app.res.IdIds
import app.storage.InsetsUtils
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.view.fragment.IncomeCategoryFragment

/**
 * 収入カテゴリ選択画面です。
 */
class SelectIncomeActivity : BaseActivity(), IncomeCategoryFragment.OnSelectIncomeCategoryListener {
    /**
     * Set in onCreate before setupWindowInsets and setupToolbar, which both read it.
     */
    private lateinit var binding: ToolbarContainerBinding2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InsetsUtils.setupWindow(this)
        (applicationContext as ZaimApplication).ensureInitialized()

        binding = ToolbarContainerBinding2.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run after setContentView so binding.root and binding.toolbar exist. The listener
        // pads only the toolbar's top and sides with the system bar sizes and keeps its bottom
        // padding at 0.
        setupWindowInsets()
        setupToolbar()
        // The income category list under the toolbar; restored by the fragment manager on recreation.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragmentContainer, IncomeCategoryFragment.newInstance()).commit()
        }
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
        // The insets are returned as received, so this listener does not consume them.
        return insets
    }

    private fun setupToolbar() {
        binding.toolbar.run {
            setNavigationIcon(IdIds.ic_navigation_back)
            setNavigationOnClickListener {
                // Routes the toolbar arrow through the back dispatcher, so it behaves the same as
                // a system back press.
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    // MARK: - 収入カテゴリコールバック

    override fun onIncomeCategorySelected(incomeCategoryId: Long) {
        // amount and currency are required. An intent without them, such as one not built by
        // createIntent, makes a category tap throw IllegalArgumentException. The date may be null
        // and is passed on as is.
        val amount = intent.getStringExtra(KEY_AMOUNT) ?: throw IllegalArgumentException("Required value was null.")
        val currency = intent.getStringExtra(KEY_CURRENCY) ?: throw IllegalArgumentException("Required value was null.")
        val expenseDate = intent.getStringExtra(KEY_EXPENSE_DATE)

        // The category id comes from the fragment, and the other values are copied from this
        // activity's launch intent. cameFrom carries this class's simple name.
        val intent = EditInputActivity.INTENT_FACTORY.createIncomeIntent(
            context = this,
            amount = amount,
            currency = currency,
            incomeCategoryId = incomeCategoryId,
            date = expenseDate,
            cameFrom = SelectIncomeActivity::class.java.simpleName
        )

        startActivity(intent)
    }

    companion object {
        private const val KEY_AMOUNT = "amount"
        private const val KEY_CURRENCY = "currency"
        private const val KEY_EXPENSE_DATE = "date"

        /**
         * 収入カテゴリ一覧画面を起動するintentを生成します。
         *
         * @param context [Context]
         * @param amount  金額
         * @param currency 通貨コード
         * @param date 日付
         * @return [Intent]
         */
        fun createIntent(context: Context, amount: String, currency: String, date: String?): Intent {
            // Extras are stored under the keys that onIncomeCategorySelected reads back; a null
            // date is stored as null.
            return Intent(context, SelectIncomeActivity::class.java)
                .putExtra(KEY_AMOUNT, amount)
                .putExtra(KEY_CURRENCY, currency)
                .putExtra(KEY_EXPENSE_DATE, date)
        }
    }
}
