package provider

import android.content.Context
import app.repository.provider.AccountRepositoryFactory
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.source.ZaimDatabase

/** Hands out a BalanceCalculator: an account's balance from the local ledger. */
object BalanceCalculatorProvider {
    @JvmStatic
    fun provide(context: Context, database: ZaimDatabase): BalanceCalculator =
        BalanceCalculator(context.applicationContext as ZaimApplication)
}

class BalanceCalculator(private val app: ZaimApplication) {
    /** The balance of the account with this remote id from the local records up to millis; 0 when none. */
    fun getBalanceAt(remoteId: Long, millis: Long): Double {
        val repository = AccountRepositoryFactory.get(app, app.getUserId())
        val account = repository.findByRemoteIdSync(remoteId) ?: return 0.0
        return runBlocking {
            repository.getAllItemAndBalanceWithDate(account.calcFlag, millis, listOfNotNull(account.accountGroup))
        }.firstOrNull { it.remoteId == remoteId }?.balance ?: 0.0
    }
}
