/*
 * Orders online accounts by modified value, oldest first; compareValues puts null first.
 */
package net.obsavan.android.ui.balance

import net.obsavan.android.data.model.OnlineAccountModel

class OnlineAccountModifiedComparator : Comparator<OnlineAccountModel> {
  override fun compare(a: OnlineAccountModel, b: OnlineAccountModel): Int =
      compareValues(a.modified, b.modified)
}
