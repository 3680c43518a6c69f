package testsupport

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.os.Handler
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAccountManager
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

/**
 * Robolectric's account manager lacks renameAccount (the framework method then fails on its absent
 * system service). This one renames as the device does: the account keeps its password, user data
 * and tokens under the new name, and remembers the previous name.
 */
@Implements(AccountManager::class)
class RenamingAccountManager : ShadowAccountManager() {
    @Implementation
    protected fun renameAccount(
        account: Account, newName: String, callback: AccountManagerCallback<Account>?, handler: Handler?,
    ): AccountManagerFuture<Account> {
        val renamed = Account(newName, account.type)
        val accounts = ReflectionHelpers.getField<MutableList<Account>>(this, "accounts")
        synchronized(this) {
            if (accounts.remove(account)) {
                accounts.add(renamed)
                for (field in listOf("authTokens", "userData", "passwords")) {
                    val map = ReflectionHelpers.getField<MutableMap<Account, Any?>>(this, field)
                    if (map.containsKey(account)) map[renamed] = map.remove(account)
                }
                setPreviousAccountName(renamed, account.name)
            }
        }
        val result = if (accounts.contains(renamed)) renamed else account
        return object : AccountManagerFuture<Account> {
            override fun cancel(mayInterruptIfRunning: Boolean) = false
            override fun isCancelled() = false
            override fun isDone() = true
            override fun getResult() = result
            override fun getResult(timeout: Long, unit: TimeUnit?) = result
        }
    }
}
