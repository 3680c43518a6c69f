package app.accountwithdrawal

import android.content.Context
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.PointBalanceRepository
import net.obsavan.android.services.ProxyServerIntentService

class PointBalanceProxySync(
    private val context: Context,
    private val onlineAccountRepository: OnlineAccountRepository,
    private val pointBalanceRepository: PointBalanceRepository) {

    suspend fun startProxies() {

        // Balances are loaded once, before the loop, so changes made while proxies start are not
        // seen in this pass.
        val balances = withContext(Dispatchers.IO) {
            pointBalanceRepository.findAll().await()
        }
        // Accounts are handled one after another, each fetch awaited before the next, so a failing
        // call stops the remaining balances.
        balances.forEach { balance ->
            val account = withContext(Dispatchers.IO) {
                onlineAccountRepository.fetchOnlineAccount(balance.onlineAccountId).await()
            }
            // Accounts with status code 10 get a fetch request and, if one is returned, a proxy service
            if(account.statusCode == 10) {
                val model = withContext(Dispatchers.IO) {
                    onlineAccountRepository.requestOnlineAccountFetch(account.id, 1).await()
                }
                // A null model or proxy starts no service and is skipped silently.
                model?.proxy?.let { p ->
                    context.startService(ProxyServerIntentService.createIntent(context, p.url, p.key))
                }
            }
        }
    }
}
