/*
 * Looks up one point balance by the remote id fixed at construction, awaiting the repository's Rx
 * result.
 */
package net.obsavan.android.ui.balance

import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.CoroutineScope
import net.obsavan.android.data.model.PointBalanceModel

internal class FetchPointBalanceByRemoteId(
  private val model: BalanceScreenViewModel,
  private val remoteId: Long
) : suspend (CoroutineScope) -> PointBalanceModel? {
  /**
   * Unlike FetchOnlineAccounts, this lookup catches nothing, so errors reach the caller.
   */
  override suspend operator fun invoke(scope: CoroutineScope): PointBalanceModel? =
      model.pointBalanceRepository.findByRemoteId(remoteId).await()
}
