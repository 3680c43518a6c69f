/*
 * Orders securities ascending by online account id; equal ids compare as zero and null first.
 */
package net.obsavan.android.ui.balance

import net.obsavan.android.data.model.SecurityModel

class SecurityOnlineIdComparator : Comparator<SecurityModel> {
  override fun compare(a: SecurityModel, b: SecurityModel): Int =
      compareValues(a.onlineAccountId, b.onlineAccountId)
}
