/*
 * Builds the account detail pages for a ViewPager2. The tab list is fixed once from the account's
 * flags when the adapter is made. Each position maps to a new fragment built from the account's
 * remoteId. Tab titles come from the tab enum. Page fragments already created can be looked up by
 * the tag the base adapter gives them.
 */
package net.obsavan.android.ui.account.detail

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.balance2.BalanceCalculationFragment
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.ui.balance.transition.BalanceTransitionFragment
import net.obsavan.android.ui.history.list.HistoryListFragment
import app.onlineaccount.answer.ShoppingBalanceTransitionFragment

class AccountDetailPagerAdapter(
	private val activity: FragmentActivity,
	private val account: AccountModel,
) : FragmentStateAdapter(activity) {

	/**
	 * スワイプでページを切り替えるライブラリを無効化
	 */
	interface OnSwipeLockListener {
		/**
		 * @param isLock trueならスワイプを無効化
		 */
		fun onSwipeLock(isLock: Boolean)
	}

	/**
	 * Set once in init and never changed afterwards. getItemCount, createFragment and getTabTitle
	 * all index into it, so a position is only valid below its size.
	 */
	var tabs: List<AccountDetailTab> = emptyList()
		private set

	init {
		// Branch order matters. A history-only account is never a shopping one, so an
		// invisible-balance shopping account skips the first branch and gets HISTORY plus
		// SHOPPING_TRANSITION. HISTORY is always the first page.
		tabs = when {
			isHistoryOnly(account) -> listOf(AccountDetailTab.HISTORY)
			account.isShopping -> listOf(AccountDetailTab.HISTORY, AccountDetailTab.SHOPPING_TRANSITION)
			account.canBindCards -> listOf(
				AccountDetailTab.HISTORY,
				AccountDetailTab.BALANCE_TRANSITION,
				AccountDetailTab.BALANCE_CALCULATION
			)
			else -> listOf(AccountDetailTab.HISTORY, AccountDetailTab.BALANCE_TRANSITION)
		}
	}

	/**
	 * 履歴タブのみを表示する口座か
	 */
	private fun isHistoryOnly(model: AccountModel): Boolean =
		model.isInvisibleBalance && !model.isShopping

	override fun getItemCount(): Int = tabs.size

	override fun createFragment(position: Int): Fragment {
		return when (tabs[position]) {
			AccountDetailTab.HISTORY -> {
				val bundle = Bundle().apply {
					putBoolean("hide_future_repeat", true)
					putLong("from_account_id", account.remoteId)
					putLong("to_account_id", account.remoteId)
				}
				// HistoryListFragmentに渡す表示種別
				val openType = if (account.isCard or account.isEcCard && account.isOnlineAccount) {
					9
				} else {
					2
				}
				HistoryListFragment.createForAccount(bundle, openType, isHistoryOnly(account))
			}
			AccountDetailTab.BALANCE_TRANSITION -> BalanceTransitionFragment.newInstance(account.remoteId)
			AccountDetailTab.SHOPPING_TRANSITION -> ShoppingBalanceTransitionFragment.newInstance(account.remoteId)
			AccountDetailTab.BALANCE_CALCULATION -> BalanceCalculationFragment.newInstance(account.remoteId)
		}
	}

	/**
	 * タグ "f{position}" のFragmentを探す
	 */
	fun findFragment(position: Int): Fragment? {
		// The base adapter tags each fragment "f" plus its item id, which equals the position here
		// because getItemId is not overridden. Returns null until that page has been created.
		val fragmentSimpleName = "f$position"
		return activity.supportFragmentManager.findFragmentByTag(fragmentSimpleName)
	}

	/**
	 * タブのタイトル文字列を返す
	 */
	fun getTabTitle(position: Int): CharSequence = activity.getString(tabs[position].titleResId)

}
