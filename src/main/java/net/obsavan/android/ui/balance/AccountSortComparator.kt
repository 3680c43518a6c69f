/*
 * Orders accounts ascending by sort, using the same rule as AccountNestedSortComparator, with null
 * first.
 */
package net.obsavan.android.ui.balance

import net.obsavan.android.data.model.AccountGroupModel

class AccountSortComparator : Comparator<AccountGroupModel.Account> {
  override fun compare(a: AccountGroupModel.Account, b: AccountGroupModel.Account): Int =
      compareValues(a.sort, b.sort)
}
