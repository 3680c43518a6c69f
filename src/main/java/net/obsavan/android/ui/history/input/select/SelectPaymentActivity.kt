/*
 * Lets the user pick a payment category and then a genre within it. It then opens
 * EditInputActivity's payment input with both ids plus the amount, currency and optional date from
 * the launch intent. Choosing a category replaces the genre container with a GenreFragment on the
 * back stack and sets a toolbar title naming the category. A back-stack listener keeps
 * isFragmentStackNotEmpty, the frameLayout visibility and the title in step with whether a genre
 * list is open. onSaveInstanceState carries the title and flag across recreation. A recently used
 * genre skips the genre step and also logs two analytics events.
 */
package net.obsavan.android.ui.history.input.select

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import app.binding.FragmentHostBinding
import app.res.IdIds
import app.res.ResourceIds
import app.res.ResourceIds2
import app.storage.InsetsUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.presentation.view.contract.GenreContract
import net.obsavan.android.presentation.view.fragment.RecentlyUsedCategoryFragment
import net.obsavan.android.ui.category.genre.GenreFragment
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.view.fragment.PaymentCategoryFragment

/**
 * 支払いカテゴリ選択画面です。
 */
class SelectPaymentActivity : BaseActivity(), PaymentCategoryFragment.Listener, GenreContract.Listener, RecentlyUsedCategoryFragment.RecentlyUsedCategoryListener {

    private lateinit var binding: FragmentHostBinding
    /**
     * True while at least one genre fragment is on the back stack. It drives frameLayout
     * visibility and is saved, so the restored view matches the back stack the fragment manager
     * restores.
     */
    private var isFragmentStackNotEmpty = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (applicationContext as ZaimApplication).ensureInitialized()
        InsetsUtils.setupWindow(this)

        binding = FragmentHostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindowInsets()
        setupToolbar()
        // Runs on every creation, including recreation, so the category fragment is replaced and
        // the back-stack listener is registered each time.
        setupFragmentManager()
        // After recreation the listener has not fired yet, so the title and container visibility
        // are restored from the saved bundle here. On first creation the container is left as the
        // layout sets it.
        if (savedInstanceState != null) {
            val title = savedInstanceState.getString(KEY_TITLE)
            isFragmentStackNotEmpty = savedInstanceState.getBoolean(KEY_SHOW_FRAGMENT_CONTAINER)
            binding.toolbar.title = title
            setFragmentContainerVisible(isFragmentStackNotEmpty)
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
        return insets
    }

    private fun setupFragmentManager() {
        val paymentCategoryFragment = PaymentCategoryFragment.newInstance()

        supportFragmentManager
            .beginTransaction()
            .replace(ResourceIds.payment_category_container, paymentCategoryFragment)
            .commit()

        supportFragmentManager.addOnBackStackChangedListener {
            // Fires on every push and pop. For example, the first category tap makes the count 1,
            // and a back press from the genre list returns it to 0.
            onBackStackChanged(supportFragmentManager, this)
        }
    }

    private fun setupToolbar() {
        binding.toolbar.run {
            setNavigationIcon(IdIds.ic_navigation_back)
            setNavigationOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    // MARK: - PaymentCategoryFragment.Listener

    override fun onPaymentCategorySelected(categoryId: Long, categoryName: String?) {

        supportFragmentManager
            .beginTransaction()
            .replace(ResourceIds.genre_container, GenreFragment.newInstance(categoryId))
            .addToBackStack(null)
            .commit()

        // The title is formatted with the category name, which may be null.
        binding.toolbar.title = getString(ResourceIds2.select_genre_title, categoryName)
    }

    // MARK: - GenreContract.Listener

    override fun onGenreSelected(categoryId: Long, genreId: Long) {

        startEditInput(categoryId, genreId)
    }

    // MARK: - RecentlyUsedCategoryFragment.RecentlyUsedCategoryListener

    override fun onRecentlyUsedGenreSelected(categoryId: Long, genreId: Long) {

        // This path and onGenreSelected share startEditInput; only this one logs analytics, after
        // the input screen has been started.
        startEditInput(categoryId, genreId)

        AnalyticsHelper.logRecentlyUsedAction(getAnalytics(), "list_tap_from_category")
        AnalyticsHelper.logManualInputRecentlyUsed(getAnalytics(), genreId)
    }

    private fun startEditInput(categoryId: Long, genreId: Long) {
        // Throws IllegalArgumentException if amount or currency is missing from the launch intent;
        // date may be null.
        val amount = intent.getStringExtra(KEY_AMOUNT) ?: throw IllegalArgumentException("Required value was null.")
        val currency = intent.getStringExtra(KEY_CURRENCY) ?: throw IllegalArgumentException("Required value was null.")
        val date = intent.getStringExtra(KEY_EXPENSE_DATE)

        val intent = EditInputActivity.INTENT_FACTORY.createPaymentIntent(
            context = this,
            amount = amount,
            currency = currency,
            paymentCategoryId = categoryId,
            paymentGenreId = genreId,
            date = date,
            cameFrom = SelectPaymentActivity::class.java.simpleName
        )

        startActivity(intent)
    }

    /**
     * フラグメントコンテナの表示・非表示を切り替えます。
     *
     * @param isShow 表示状態の場合[true]
     */
    private fun setFragmentContainerVisible(isShow: Boolean) {
        binding.frameLayout.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The title is saved as displayed text, so the formatted genre title survives recreation
        // without the category name being stored separately.
        outState.putString(KEY_TITLE, binding.toolbar.title.toString())
        outState.putBoolean(KEY_SHOW_FRAGMENT_CONTAINER, isFragmentStackNotEmpty)
    }

    companion object {
        private const val KEY_AMOUNT = "amount"
        private const val KEY_CURRENCY = "currency"
        private const val KEY_EXPENSE_DATE = "date"
        private const val KEY_TITLE = "title"
        private const val KEY_SHOW_FRAGMENT_CONTAINER = "showFragmentContainer"

        /**
         * 支払いカテゴリ選択画面を起動するintentを生成します。
         *
         * @param context [Context]
         * @param amount  金額
         * @param currency 通貨コード
         * @param date 日付
         * @return [Intent]
         */
        fun createIntent(context: Context, amount: String, currency: String, date: String?): Intent {
            return Intent(context, SelectPaymentActivity::class.java)
                .putExtra(KEY_AMOUNT, amount)
                .putExtra(KEY_CURRENCY, currency)
                .putExtra(KEY_EXPENSE_DATE, date)
        }

        /**
         * Kept in the companion and given the activity explicitly; it can still reach the private
         * binding and field because it lives inside the same class. Any non-zero count shows the
         * container. Only a count of 0 resets the title to the category title, so while a genre
         * list is open the genre title stays.
         */
        private fun onBackStackChanged(
            fragmentManager: FragmentManager,
            activity: SelectPaymentActivity
        ) {
            val backStackEntryCount = fragmentManager.backStackEntryCount
            val isFragmentStackNotEmpty: Boolean = backStackEntryCount != 0
            activity.isFragmentStackNotEmpty = isFragmentStackNotEmpty
            activity.setFragmentContainerVisible(isFragmentStackNotEmpty)
            if (backStackEntryCount == 0) {
                activity.binding.toolbar.setTitle(ResourceIds2.select_payment_category_title)
            }
        }
    }
}
