/*
 * Bridges an Rx Completable to a coroutine that loads online accounts from the repository, asks
 * for a fetch on the matching ones, and starts the proxy server service for each proxy that comes
 * back. fetchAccountsAsync only wraps refreshAndStartProxies. Repository calls run on the IO
 * dispatcher and are awaited one at a time.
 */
package app.accountwithdrawal

import android.content.Context
import android.content.Intent
import io.reactivex.Completable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxCompletable
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.model.OnlineAccountProxyModel
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.services.ProxyServerIntentService

class OnlineAccountProxySyncer(
    private val context: Context,
    private val onlineAccountRepository: OnlineAccountRepository,
) {
    /**
     * Completes once every matching account has been processed. An exception from the repository
     * fails the Completable.
     */
    fun fetchAccountsAsync(): Completable =
        rxCompletable {
            refreshAndStartProxies()
        }

    // Requests a fetch for every auto-fetch account with status 10 and starts the proxy server when one is returned.
    suspend fun refreshAndStartProxies() {
        // Only the repository calls move to IO. Filtering and startService run on the caller's
        // context.
        withContext(Dispatchers.IO) {
            onlineAccountRepository.fetchOnlineAccounts().await()
        }
            .filter { it.autoFetch == 1 }
            .filter { it.statusCode == 10 }
            .forEach { account ->
                val result = withContext(Dispatchers.IO) {
                    // Each request is awaited before the next account is handled, so fetches run
                    // one after another.
                    onlineAccountRepository.requestOnlineAccountFetch(account.id, 1).await()
                }
                // A null result or a missing proxy skips the service start for that account.
                result?.proxy?.let { proxy ->
                    val intent = ProxyServerIntentService.createIntent(
                        context,
                        proxy.url,
                        proxy.key,
                    )
                    context.startService(intent)
                }
            }
    }
}
