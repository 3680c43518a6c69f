/*
 * Fetches online accounts from the view model's repository by awaiting its Rx result inside a
 * coroutine, so callers get a plain list.
 */
package net.obsavan.android.ui.balance

import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.CoroutineScope
import net.obsavan.android.data.model.OnlineAccountModel

internal class FetchOnlineAccounts(private val model: BalanceScreenViewModel) :
    suspend (CoroutineScope) -> List<OnlineAccountModel> {

  // Falls back to an empty list when fetching fails.
  override suspend operator fun invoke(scope: CoroutineScope): List<OnlineAccountModel> =
      runCatching {
        // runCatching catches any throwable from await, including cancellation, and turns it into
        // the empty list.
        model.onlineAccountRepository.fetchOnlineAccounts().await()
      }.getOrDefault(emptyList())
}
