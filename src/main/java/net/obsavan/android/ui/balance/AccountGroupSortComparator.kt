/*
 * Orders account groups ascending by sort; compareValues ranks null below any value.
 */
package net.obsavan.android.ui.balance

import net.obsavan.android.data.model.AccountGroupModel

class AccountGroupSortComparator : Comparator<AccountGroupModel> {
  override fun compare(a: AccountGroupModel, b: AccountGroupModel): Int =
      compareValues(a.sort, b.sort)
}
