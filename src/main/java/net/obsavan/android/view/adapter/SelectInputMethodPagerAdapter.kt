/*
 * Supplies the pages of an input-method pager. Tabs.listTabs sets which tabs exist and their order
 * from receiptEnabled. getItem, getCount, getPageTitle and getSubtitleResIdAt all index that same
 * list, so pages and titles line up. The constructor values are passed on to each page's fragment,
 * and only the visible page is resumed.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.calendar.OftenUsedFragment
import app.input.viewmodel.SimpleInputFragment
import net.obsavan.android.R
import net.obsavan.android.presentation.view.fragment.ReceiptAnalyzeFragment
import ui.input.InputTabFragment

/**
 * 入力方法の選択で使用するFragmentPagerAdapter
 */
class SelectInputMethodPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    private val query: String?,
    private val receiptEnabled: Boolean,
    private val mode: String,
    private val userId: Long,
    private val shopId: Long,
    private val accountId: Long,
    private val categoryId: Long,
    private val receiptFlag: Boolean
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Builds a new list on each call. The result depends only on receiptEnabled, so it stays the
     * same for the adapter's lifetime.
     */
    fun getTabs(): List<Tabs> {
        return Tabs.listTabs(receiptEnabled)
    }

    override fun getItem(position: Int): Fragment {
        // The meaning of a position depends on receiptEnabled. When it is true, position 0 is
        // RECEIPT and position 1 is MANUAL. When it is false, position 0 is MANUAL and position 1
        // is OFTEN.
        return when (getTabs()[position]) {
            Tabs.MANUAL -> InputTabFragment.newInstance(query, mode, userId, shopId, accountId, categoryId)
            Tabs.RECEIPT -> ReceiptAnalyzeFragment.newInstance(receiptFlag)
            Tabs.SIMPLE -> SimpleInputFragment.newInstance(query)
            Tabs.OFTEN -> OftenUsedFragment.newInstance(query)
        }
    }

    override fun getCount(): Int {
        return getTabs().size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.getString(getSubtitleResIdAt(position))
    }

    /** タブのサブタイトルを取得するリソースID */
    @StringRes
    fun getSubtitleResIdAt(position: Int): Int {
        return getTabs()[position].subtitleResId
    }

    /** タブを表す列挙体 */
    enum class Tabs(
        /** タブのサブタイトル */
        @StringRes val subtitleResId: Int
    ) {
        RECEIPT(
            subtitleResId = R.string.ivp_tab2
        ),
        MANUAL(
            subtitleResId = R.string.ivp_tab3
        ),
        SIMPLE(
            subtitleResId = R.string.ivp_tab4
        ),
        OFTEN(
            subtitleResId = R.string.ivp_tab5
        );

        companion object {

            /**
             * Tab order differs from declaration order: OFTEN comes before SIMPLE, and RECEIPT
             * appears only when receipts are enabled.
             */
            fun listTabs(receiptEnabled: Boolean): List<Tabs> {
                return if (receiptEnabled) {
                    listOf(RECEIPT, MANUAL, OFTEN, SIMPLE)
                } else {
                    listOf(MANUAL, OFTEN, SIMPLE)
                }
            }
        }
    }
}
