/*
 * Loads every stored point balance by awaiting the repository's Rx result; unlike
 * FetchOnlineAccounts, a repository error propagates out of invoke uncaught.
 */
package net.obsavan.android.ui.balance

import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.CoroutineScope
import net.obsavan.android.data.model.PointBalanceModel

internal class FetchPointBalances(private val model: BalanceScreenViewModel) : suspend (CoroutineScope) -> List<PointBalanceModel> {
  override suspend operator fun invoke(scope: CoroutineScope): List<PointBalanceModel> =
      model.pointBalanceRepository.findAll().await()
}
