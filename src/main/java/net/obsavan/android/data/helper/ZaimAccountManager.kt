/*
 * Keeps app accounts of type net.obsavan in the platform AccountManager. Each account's auth token
 * holds the login token (for OAuth2, a serialized AppAuth AuthState), and its user data holds
 * user_id and oauth_type as text. The current account is cached in memory and, when the cache is
 * empty, found again through the current user id from the settings repository. Accounts are looked
 * up, renamed and removed by name or user id, and deleteAllLocalData clears one user's rows from
 * the listed repositories. Callers share one instance from getInstance, and renames of the same
 * account name take a shared per-name lock.
 */
package net.obsavan.android.data.helper

import android.accounts.Account
import android.accounts.AccountAuthenticatorActivity
import android.accounts.AccountManager
import android.accounts.AccountManagerFuture
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.firebase.AppContextHolder
import logging.Logger
import net.openid.appauth.AuthState
import app.repository.provider.AccountGroupProvider
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.BudgetRepositoryHolder
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.FavoriteRepositoryProvider
import app.repository.provider.GenreRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.PlaceRepositoryFactory
import app.repository.provider.PointAccountProvider
import app.repository.provider.SecurityRepositoryHolder
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupCategoryRepositoryHolder
import app.repository.provider.ShareGroupMoneyRepositoryHolder
import app.repository.provider.ShareGroupPlaceRepositoryProvider
import app.repository.provider.ShareGroupSecurityRepositoryProvider
import app.repository.provider.UpdateRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

class ZaimAccountManager(private val context: Context) {

    /**
     * アカウントのユーザーID が書き換えられたことを報告するための例外。
     */
    class AccountUserIdChangedException(
        private val accountName: String,
        private val newUserId: Int,
        private val oldUserId: Int,
        private val accountCount: Int
    ) : Exception() {
        /**
         * Only builds the message; getCurrentAccount passes this exception to the logger rather
         * than throwing it.
         */
        override val message: String
            get() = "Account($accountName) のユーザーID の書き換えが発生しました。" +
                "元の user_id: $oldUserId, " +
                "書き換え後の user_id: $newUserId, " +
                "書き換え発生時のアカウント数: $accountCount"
    }

    private val accountManager: AccountManager =
        AccountManager.get(context.applicationContext)

    /** 現在選択されているアカウント */
    private var currentAccount: Account? = null

    /**
     * AuthenticatorActivityのsetAccountAuthenticatorResultを呼び出す
     */
    private fun setAuthenticatorResult(result: Bundle?) {
        AccountAuthenticatorActivity().setAccountAuthenticatorResult(result)
    }

    private fun findAccountByName(name: String): Account? {
        // Matches names exactly and case-sensitively; null when no account has that name.
        for (account in accountManager.getAccountsByType("net.obsavan")) {
            if (account.name == name) {
                return account
            }
        }
        return null
    }

    /**
     * アカウントを追加または更新する
     * @param userName ユーザー名
     * @param accessToken アクセストークン
     * @return 対象のアカウント
     */
    private fun addOrUpdateAccount(userName: String, accessToken: String): Account {
        // Account equality is by name and type, so an existing account with this name is reused:
        // only its auth token is replaced, and its user_id and oauth_type stay. Either way, the
        // account becomes the cached current account.
        val account = Account(userName, "net.obsavan")
        // 同名のアカウントが無い場合のみ追加する
        if (accountManager.getAccountsByType("net.obsavan").none { it.name == account.name }) {
            accountManager.addAccountExplicitly(account, null, null)
        }
        accountManager.setAuthToken(account, "net.obsavan", accessToken)
        currentAccount = account

        val intentBundle = Bundle().apply {
            putString(AccountManager.KEY_ACCOUNT_NAME, userName)
            putString(AccountManager.KEY_ACCOUNT_TYPE, "net.obsavan")
            putString(AccountManager.KEY_AUTHTOKEN, accessToken)
        }
        // Posted to the main looper, so it runs after this method has returned.
        Handler(Looper.getMainLooper()).post { setAuthenticatorResult(intentBundle) }

        return account
    }

    /**
     * OAuth2 アクセストークン用のアカウントを追加する
     * @param userName ユーザー名
     * @param authState AppAuth の認証情報
     * @param oauthType OAuth タイプ。null の場合は OAuth タイプを保存しない。
     */
    fun addOAuth2Account(
        userName: String,
        authState: AuthState,
        oauthType: OAuthType?
    ): Account {
        // The whole AuthState JSON, not just the access token, becomes the auth token; revokeToken
        // and hasValidToken deserialize it back.
        val accessToken = authState.jsonSerializeString()!!
        val account = addOrUpdateAccount(userName, accessToken)

        // A null type leaves any stored oauth_type as it was. OAUTH1 throws
        // IllegalArgumentException, but only after the account and token are already written.
        oauthType?.let {
            require(it != OAuthType.OAUTH1) {
                "oauthType == OAuthType.OAUTH1.\n AuthState は OAuth1 では保存できません。"
            }
            accountManager.setUserData(
                account,
                "oauth_type",
                it.value
            )
        }
        return account
    }

    fun addOAuth2Account(userName: String, authState: AuthState): Account {
        return addOAuth2Account(userName, authState, null)
    }

    /**
     * AccountManagerにuser_idを保存する
     *
     * @param account 保存対象のアカウント
     */
    fun setUserId(account: Account?, userId: Int) {
        // A null account is ignored. The id is stored as decimal text, which findAccountByUserId
        // compares and getUserId parses.
        if (account == null) {
            return
        }
        accountManager.setUserData(
            account,
            "user_id",
            userId.toString()
        )
    }

    /**
     * Each account without user_id is recorded and removed as the loop meets it. The first account
     * whose user_id equals the id is removed, clearing the cache if it is current, and the loop
     * ends, so later accounts are not checked. Removals are requested without waiting for them to
     * finish.
     */
    fun removeAccountByUserId(userId: Int) {
        for (account in accountManager.getAccountsByType("net.obsavan")) {
            val accountUserId = accountManager.getUserData(
                account,
                "user_id"
            )
            if (accountUserId == null) {
                Logger.of(AppContextHolder)
                    .recordException(NullPointerException("$account userId is null"))
                accountManager.removeAccount(account, null, null)
                continue
            }
            if (accountUserId == userId.toString()) {
                if (account == currentAccount) {
                    currentAccount = null
                }
                accountManager.removeAccount(account, null, null)
                return
            }
        }
    }

    fun clearCurrentAccount() {
        currentAccount = null
    }

    /**
     * ローカルのデータをすべて削除する。
     * @param userId ユーザーID
     */
    fun deleteAllLocalData(userId: Int) {
        // Runs synchronously, one repository after another, so an exception stops the remaining
        // deletes. Per-user repositories are looked up with the id (some as Long). The user,
        // account group and share group repositories are shared and get the id at delete time.
        CategoryRepositoryHolder.getRepository(context, userId).deleteAllLocalSync()
        BudgetRepositoryHolder.getRepository(context, userId.toLong()).deleteAllLocalSync()
        AccountRepositoryFactory.get(context, userId).deleteAllLocalSync()
        FavoriteRepositoryProvider.get(context, userId.toLong()).deleteAllLocalSync()
        GenreRepositoryProvider.get(context, userId).deleteAllLocalSync()
        MoneyRepositoryProvider.get(context, userId).deleteAllSyncedLocalSync()
        PlaceRepositoryFactory.get(context, userId).deleteAllLocalSync()
        SecurityRepositoryHolder.getRepository(context, userId).deleteAllLocalSync()
        UpdateRepositoryProvider.getUpdateRepository(context, userId).deleteAllLocalSync()
        PointAccountProvider.get(context, userId).deleteAllLocalSync()
        UserRepositoryProvider.getUserRepository(context).deleteLocalSync(userId)
        AccountGroupProvider.get(context).deleteAllLocalSync(userId.toLong())
        ShareGroupAccountRepositoryHolder.getRepository(context).deleteAllLocalSync(userId.toLong())
        ShareGroupSecurityRepositoryProvider.get(context).deleteAllLocalSync(userId.toLong())
        ShareGroupMoneyRepositoryHolder.getRepository(context).deleteAllLocalSync(userId.toLong())
        ShareGroupCategoryRepositoryHolder.getRepository(context).deleteAllLocalSync(userId.toLong())
        ShareGroupPlaceRepositoryProvider.get(context).deleteAllLocalSync(userId.toLong())
    }

    /**
     * トークンを最初の空白で最大 2 つに分割する。
     * @return [`arrayOf("Bearer", "xxxx.xxxx.xxxx")`] のような配列
     */
    fun splitToken(token: String): Array<String> {
        // The limit of 2 splits only at the first space: "Bearer a b" gives ["Bearer", "a b"],
        // text with no space gives one element, and a leading space gives an empty first element.
        return Regex(" ").split(token, 2).toTypedArray()
    }

    /**
     * The cached account wins. Otherwise, a settings user id of 0 returns null and leaves the
     * cache empty, and a matching user_id fills the cache. With no match but some accounts, the
     * first account is adopted and its user_id overwritten. Example: settings id 42 and one
     * account with user_id 7 give that account, cached and returned; it now stores 42, and the
     * recorded exception shows new 42, old 7, count 1. With no accounts, the result is null.
     */
    fun getCurrentAccount(): Account? {
        // 変数に取り出していないと smart cast 出来ないので一旦変数に入れる
        var current: Account?
        currentAccount?.let {
            return it
        } ?: run {
            val userId = SettingRepositoryHolder.getRepository(context).currentUserId
            if (userId == 0) {
                return null
            }
            val accounts = accountManager.getAccountsByType("net.obsavan")
            current = findAccountByUserId(userId)
            currentAccount = current
            if (current == null && accounts.isNotEmpty()) {
                currentAccount = accounts[0]
                current = currentAccount
                // ユーザーID の書き換えを報告する
                val exception = AccountUserIdChangedException(
                    current!!.name, userId, getUserId(current), accounts.size
                )
                // Comes after the exception is built, because the exception reads the old user_id
                // through getUserId.
                setUserId(current, userId)
                Logger.of(AppContextHolder).recordException(exception)
            }
            return current
        }
    }

    /**
     * user_id が一致するアカウントを返す。
     * @param userId ユーザーID
     * @return 一致するアカウントが無い場合は null を返す。
     */
    fun findAccountByUserId(userId: Int): Account? {
        // A non-positive id or no accounts give null without reading user data. Accounts with a
        // missing or empty user_id are only logged. The first exact text match wins, so a stored
        // "042" would not match 42.
        val accounts = accountManager.getAccountsByType("net.obsavan")
        if (accounts.isNotEmpty() && userId > 0) {
            for (account in accounts) {
                val accountUserId = accountManager.getUserData(
                    account,
                    "user_id"
                )
                if (accountUserId.isNullOrEmpty()) {
                    Logger.of(AppContextHolder).log(
                        "I: [getAccount] account: ${account.name} のユーザーID を取得できませんでした。"
                    )
                }
                if (accountUserId == userId.toString()) {
                    return account
                }
            }
        }
        return null
    }

    /**
     * アカウント情報の"OAuth"種別を取得する。
     * @see OAuthType
     */
    fun getOAuthType(account: Account): OAuthType {
        val type = accountManager.getUserData(account, "oauth_type")
        return OAuthType.fromValue(type)
    }

    /**
     * アカウント情報からユーザーIDを取得する。
     * @return 存在しない場合は -1 を返す。
     */
    fun getUserId(account: Account?): Int {
        // Returns -1 for a null account or a missing or empty user_id. Otherwise the stored text
        // is parsed with toInt, which throws NumberFormatException for non-numeric text.
        if (account == null) {
            return -1
        }
        val id = accountManager.getUserData(account, "user_id")
        return if (id.isNullOrEmpty()) {
            -1
        } else {
            id.toInt()
        }
    }

    /**
     * 有効なトークンを保持しているか。
     */
    fun hasValidToken(account: Account): Boolean {
        // OAUTH1 accounts count as valid without reading any token. For OAUTH2 and KUFU_ID, the
        // auth token must exist and deserialize to an AuthState with a non-empty access token.
        // Expiry is not checked, and text that is not valid JSON makes jsonDeserialize throw
        // rather than return false.
        return when (getOAuthType(account)) {
            OAuthType.OAUTH1 -> {
                true
            }
            OAuthType.OAUTH2, OAuthType.KUFU_ID -> {
                val authToken = getAuthToken(account) ?: return false
                val authState = AuthState.jsonDeserialize(authToken)
                !authState?.accessToken.isNullOrEmpty()
            }
        }
    }

    /**
     * Passes the stored oauth_type to OAuthType.isKufuIdValue; OAuth2ServiceFactory sends accounts
     * passing it to OAuth2ServiceImpl.
     */
    fun isOAuth2Account(account: Account): Boolean {
        val type = accountManager.getUserData(account, "oauth_type")
        return OAuthType.isKufuIdValue(type)
    }

    /**
     * A missing oauth_type reaches OAuthType as null. A false result makes revokeToken return
     * false and makes OAuth2ServiceFactory use its default service.
     */
    fun hasOAuthType(account: Account): Boolean {
        val type = accountManager.getUserData(account, "oauth_type")
        return OAuthType.isOAuth2OrKufuIdValue(type)
    }

    /**
     * AuthToken を取得する。
     */
    fun getAuthToken(account: Account): String? = accountManager.peekAuthToken(
        account,
        "net.obsavan"
    )

    /**
     * アカウントを削除する。
     * future のエラーは記録のみ行う。
     */
    fun removeAccountSilently(account: Account) {
        // future.result blocks until removal completes, so this cannot run on the main thread. The
        // three failure kinds are recorded and swallowed, so the caller cannot tell whether
        // removal happened.
        val future = accountManager.removeAccount(
            account,
            null,
            null,
            null
        )
        try {
            future.result
        } catch (e: OperationCanceledException) {
            Logger.of(AppContextHolder).recordException(e)
        } catch (e: IOException) {
            Logger.of(AppContextHolder).recordException(e)
        } catch (e: AuthenticatorException) {
            Logger.of(AppContextHolder).recordException(e)
        }
    }

    /**
     * 指定したユーザーIDを持つアカウントを削除する
     *
     * @param userId 削除対象のユーザーID
     * @return 削除が行われたかどうか
     */
    fun removeAccountByUserIdIfPresent(userId: Int): Boolean {
        // Unlike removeAccountByUserId, this waits for the removal and skips accounts without
        // user_id. It returns false for no accounts, a non-positive id, no match or a failed
        // future. It returns true once the first match's removal future completes without
        // exception, and later matches stay.
        val accounts = accountManager.getAccountsByType("net.obsavan")

        if (accounts.isEmpty() || userId <= 0) {
            return false
        }

        val userIdString = userId.toString()

        for (account in accounts) {
            val accountUserId = accountManager.getUserData(
                account,
                "user_id"
            )

            if (!accountUserId.isNullOrEmpty() && accountUserId == userIdString) {
                val future = accountManager.removeAccount(
                    account,
                    null,
                    null,
                    null
                )

                try {
                    future.result
                    return true
                } catch (e: OperationCanceledException) {
                    return false
                } catch (e: IOException) {
                    return false
                } catch (e: AuthenticatorException) {
                    return false
                }
            }
        }

        return false
    }

    /**
     * アカウントをリネームする。
     * 引数 [account] が登録されていない場合、何も行わず null を返す。
     * @param newName 新しい名前
     */
    fun renameAccount(account: Account, newName: String): Account? {
        // The lock is keyed by the current name and taken before the checks, so renames of one
        // account name run one at a time. The map entry is created even when the name is
        // unchanged, and that case returns at once without locking. Both the removal of a clashing
        // account and the rename block on their futures. On success, the renamed account becomes
        // the cached current account, replacing whichever was current; failures are recorded and
        // give null.
        val lock = locks.computeIfAbsent(account.name) { createLock(it) }
        if (account.name == newName) {
            return account
        }
        try {
            lock.lock()
            // account が登録されていなければ何もしない
            if (findAccountByName(account.name) == null) {
                return null
            }
            // newName のアカウントが既にあれば削除する
            findAccountByName(newName)?.let {
                removeAccountSilently(it)
            }
            val future: AccountManagerFuture<Account?> = accountManager.renameAccount(
                account,
                newName,
                null,
                null
            )
            try {
                currentAccount = future.result
            } catch (e: OperationCanceledException) {
                Logger.of(AppContextHolder).recordException(e)
                return null
            } catch (e: IOException) {
                Logger.of(AppContextHolder).recordException(e)
                return null
            } catch (e: AuthenticatorException) {
                Logger.of(AppContextHolder).recordException(e)
                return null
            }
            return currentAccount
        } finally {
            lock.unlock()
        }
    }

    companion object {
        /**
         * Created on the first getInstance call from that call's application context; contexts
         * passed later are ignored.
         */
        private var sInstance: ZaimAccountManager? = null

        // アカウント名ごとのロック
        private val locks: ConcurrentHashMap<String, Lock> = ConcurrentHashMap()

        /**
         * The unsynchronized read returns an existing instance quickly; the second check inside
         * synchronized stops two first callers from both creating one.
         */
        @JvmStatic
        fun getInstance(context: Context): ZaimAccountManager {
            val manager = sInstance
            if (manager != null) {
                return manager
            }
            synchronized(this) {
                if (sInstance == null) {
                    sInstance = ZaimAccountManager(context.applicationContext)
                }
                return sInstance!!
            }
        }

        private fun createLock(@Suppress("UNUSED_PARAMETER") it: String): Lock {
            return ReentrantLock()
        }
    }
}
