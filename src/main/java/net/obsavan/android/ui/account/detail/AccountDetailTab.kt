/*
 * Lists each page the account detail pager can show, each tied to the string resource used as its
 * tab title.
 */
package net.obsavan.android.ui.account.detail

import androidx.annotation.StringRes
import net.obsavan.android.R

enum class AccountDetailTab(@StringRes val titleResId: Int) {
	HISTORY(R.string.account_detail_tab1),
	BALANCE_TRANSITION(R.string.account_detail_tab2),
	SHOPPING_TRANSITION(R.string.account_detail_tab_shopping_balance),
	BALANCE_CALCULATION(R.string.account_detail_tab3)
}
