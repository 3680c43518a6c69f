/*
 * Turns an OAuth authorization intent into a verified, named account, and returns the server user
 * id or -1 on failure. After the awaited result succeeds, the account is synced and the user
 * verified on the IO dispatcher, and a failed verification removes the account. Otherwise an older
 * account with the same user id is removed, and the new account takes that id and login name
 * before it syncs again.
 */
package login

import alert.AccountSync
import alert.AppSetup
import android.content.Context
import android.content.Intent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obsavan.android.data.helper.OAuth2Service
import net.obsavan.android.data.helper.OAuth2ServiceFactory
import net.obsavan.android.data.helper.ZaimAccountManager
import app.repository.provider.UserRepositoryProvider

/**
 * Coordinates the OAuth login flow: process the authorization result,
 * create/refresh the account, verify the user against the server, and
 * clean up any duplicate accounts.
 */
class LoginFlow(
    private val oauth2Service: OAuth2Service = OAuth2ServiceFactory.getDefaultService(),
) {
    suspend fun loginWithIntent(context: Context, intent: Intent): Int {
        // 認可 result を待ち受ける
        val result = AuthorizationAwaiter.awaitAuthorization(oauth2Service, context, intent)
        val newAccount = when (result) {
            is OAuth2Service.AuthorizationResult.Success -> result.account
            // A failed authorization returns -1 before any setup or account change.
            OAuth2Service.AuthorizationResult.Failed -> return -1
        }

        AppSetup.initialize(context)
        val accountManager = ZaimAccountManager.getInstance(context)

        // userVerify
        val user = try {
            withContext(Dispatchers.IO) {
                AccountSync.startSync(context, newAccount)
                val userRepository = UserRepositoryProvider.getUserRepository(context)
                // Only OAuth2 accounts get a user record created before verification.
                if (accountManager.isOAuth2Account(newAccount)) {
                    userRepository.createFromKufuAccount()
                }
                userRepository.userVerify()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            // Any exception is recorded and treated like a missing user, so the account removal
            // below still runs.
            null
        }

        if (user == null) {
            // userVerify に失敗した場合も削除する
            withContext(Dispatchers.IO) { accountManager.removeAccountSilently(newAccount) }
            return -1
        }

        // アカウントの重複があるか
        val userId = user.remoteId
        val account = withContext(Dispatchers.IO) {
            // Removing first leaves only the new account bound to this user id once it is assigned
            // below.
            accountManager.removeAccountByUserIdIfPresent(userId)

            accountManager.setUserId(newAccount, userId)
            // A null login name becomes an empty account name, and a null result from renaming
            // makes the login return -1.
            accountManager.renameAccount(newAccount, user.loginName ?: "")
        } ?: return -1

        withContext(Dispatchers.IO) {
            AccountSync.startSync(context, account)
        }

        return userId
    }
}
