/*
 * Refreshes the access token before a request goes out, not after a 401. intercept returns a
 * locally built 401 when the refresh token is already known to be revoked. Otherwise it calls
 * refreshTokenIfNeeded, reloads the stored AuthState and attaches the bearer and account headers
 * before proceeding. Refreshing runs under TokenAuthenticator.lock, records each attempt as
 * pending in TokenRefreshLogStore until it ends, and writes the AuthState back through the account
 * manager. A revoked refresh token raises a RevokedRefreshTokenException subtype, which intercept
 * turns into an expired-auth broadcast.
 */
package net.obsavan.android.data.network

import android.accounts.Account
import android.content.Context
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.obsavan.android.data.helper.OAuth2Service
import net.obsavan.android.data.helper.OAuth2ServiceFactory
import net.obsavan.android.data.helper.ZaimAccountManager
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import app.firebase.AppContextHolder
import logging.Logger
import app.tokenrefresh.TokenRefreshLogStore
import android.util.Log
import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicBoolean

class TokenRefreshInterceptor(
    private val context: Context,
    private val account: Account,
) : Interceptor {
    companion object {
        /**
         * Held in the companion, so one revoked result affects every instance and account until a
         * later successful refresh clears it.
         */
        private val refreshTokenRevoked: AtomicBoolean = AtomicBoolean(false)
    }

    /**
     * The log store is created on first use, which happens only when a refresh is actually
     * attempted.
     */
    private val serviceLazy: Lazy<TokenRefreshLogStore> = lazy { TokenRefreshLogStore.getOrCreate(context) }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest: Request = chain.request()
        val authState: AuthState? = loadAuthState()
        val accessToken: String? = authState?.accessToken
        // Both conditions are required: with no token but no revoked mark, a refresh is still
        // attempted below. This early exit sends nothing over the network.
        if (accessToken == null && refreshTokenRevoked.get()) {
            ExpiredAuthBroadcastReceiver.sendExpiredAuthBroadcast(context)
            return buildUnauthorizedResponse(originalRequest)
        }

        try {
            // Other refresh failures are swallowed inside, so only a revoked refresh token stops
            // the request here.
            refreshTokenIfNeeded()
        } catch (e: RevokedRefreshTokenException) {
            Logger.getInstance(AppContextHolder.context).d("[OAuth2Interceptor] リフレッシュトークンが切れていました")
            Logger.getInstance(AppContextHolder.context).e(e)
            ExpiredAuthBroadcastReceiver.sendExpiredAuthBroadcast(context)
            return buildUnauthorizedResponse(originalRequest)
        }

        // Loaded again because the refresh above may have stored a new state. The authState read
        // earlier would still hold the old token.
        val latestAuthState: AuthState? = loadAuthState()
        val validToken: String? = latestAuthState?.accessToken
        val authenticatedRequest: Request = if (validToken != null) {
            addAuthHeaders(originalRequest, validToken)
        } else {
            // Without a token, the request goes out unchanged. A resulting 401 then gets null from
            // TokenAuthenticator, which needs a bearer header.
            originalRequest
        }

        return chain.proceed(authenticatedRequest)
    }

    private fun loadAuthState(): AuthState? {
        val accountManager: ZaimAccountManager = ZaimAccountManager.getInstance(context)
        val authStateString: String? = accountManager.getAuthToken(account)

        if (authStateString.isNullOrEmpty()) return null

        return try {
            AuthState.jsonDeserialize(authStateString)
        } catch (e: Throwable) {
            null
        }
    }

    private fun getService(): TokenRefreshLogStore {
        return serviceLazy.value
    }

    private fun refreshTokenIfNeeded() {
        synchronized(TokenAuthenticator.lock) {
            // Read inside the lock, so a refresh finished by another thread while this one waited
            // is seen and not repeated.
            val authState: AuthState = loadAuthState() ?: return
            val accessTokenExpirationTime: Long? = authState.accessTokenExpirationTime
            // Example: an expiry at now + 30_000 ms satisfies <= now + 60_000, so the token
            // refreshes up to a minute early. With no expiry known, a refresh happens only while
            // the token is not marked revoked.
            val shouldRefresh: Boolean = if (accessTokenExpirationTime == null) {
                !refreshTokenRevoked.get()
            } else {
                accessTokenExpirationTime <= System.currentTimeMillis() + 60_000L
            }
            if (!shouldRefresh) return

            val accountManager: ZaimAccountManager = ZaimAccountManager.getInstance(context)
            val userId: Int = accountManager.getUserId(account)
            val service: OAuth2Service = OAuth2ServiceFactory.getServiceForAccount(context, account)
            // Records a pending entry with the current stack trace. Every path below removes it by
            // this id, including the revoked branch before it throws.
            val id: String =
                getService().enqueue(userId, Log.getStackTraceString(Throwable()))
            try {
                Logger.getInstance(AppContextHolder.context).d("[OAuth2Interceptor] トークンリフレッシュを実行しました")
                Logger.getInstance(AppContextHolder.context).e(TokenRefreshStartException())
                val newAccessToken: String? = service.refreshToken(context, authState)
                // A null or empty result skips the save and leaves the revoked flag unchanged, but
                // the pending entry is still removed.
                if (!newAccessToken.isNullOrEmpty()) {
                    Logger.getInstance(AppContextHolder.context).d("[OAuth2Interceptor] トークンをリフレッシュに成功しました")

                    val updatedAccountManager: ZaimAccountManager = ZaimAccountManager.getInstance(context)
                    // Stores the AuthState object that was passed to refreshToken, so the reload
                    // in intercept sees it.
                    updatedAccountManager.addOAuth2Account(account.name, authState)

                    refreshTokenRevoked.set(false)
                }
                getService().removePending(userId, id)
            } catch (e: AuthorizationException) {
                // error 2: the refresh token is no longer valid
                if (e.type == 2) {
                    Logger.getInstance(AppContextHolder.context).d("[OAuth2Interceptor] リフレッシュトークンが無効でした")
                    Logger.getInstance(AppContextHolder.context).e(e)

                    val updatedAccountManager: ZaimAccountManager = ZaimAccountManager.getInstance(context)
                    updatedAccountManager.addOAuth2Account(account.name, authState)

                    // Set before throwing, so a later intercept with no access token fails fast
                    // without trying to refresh again.
                    refreshTokenRevoked.set(true)
                    getService().removePending(userId, id)
                    // Which subtype is thrown follows isKufuAccount; both extend
                    // RevokedRefreshTokenException, which intercept catches.
                    throw if (isKufuAccount()) {
                        KufuRevokedRefreshTokenException(e)
                    } else {
                        ZaimRevokedRefreshTokenException(e)
                    }
                }
                // Any other AuthorizationException type is logged and swallowed, so intercept
                // continues with whatever token is stored.
                getService().removePending(userId, id)
                Logger.getInstance(AppContextHolder.context).d(e.toJsonString())
                if (e.cause != null) {
                    Logger.getInstance(AppContextHolder.context).d(e.cause.toString())
                }
                Logger.getInstance(AppContextHolder.context).d("[OAuth2Interceptor] 有効期限以外の要因でリフレッシュに失敗しました")
                Logger.getInstance(AppContextHolder.context).e(e)
            } catch (e: Exception) {
                getService().removePending(userId, id)
                Logger.getInstance(AppContextHolder.context).d("[OAuth2Interceptor] トークンリフレッシュに失敗しました")
                Logger.getInstance(AppContextHolder.context).e(e)
            }
        }
    }

    /**
     * The token is non-null here, so the Authorization header is always replaced.
     */
    private fun addAuthHeaders(originalRequest: Request, accessToken: String): Request {
        val request: Request.Builder = originalRequest.newBuilder()

        request.header("Authorization", "Bearer $accessToken")

        if (isKufuAccount()) {
            request.header("X-Kufu-Account-Auth", "1")
        } else {
            request.header("X-ZAIM-AUTH-VERSION", "2.0")
        }

        return request.build()
    }

    private fun isKufuAccount(): Boolean {
        val accountManager: ZaimAccountManager = ZaimAccountManager.getInstance(context)
        return accountManager.isOAuth2Account(account)
    }

    private fun buildUnauthorizedResponse(originalRequest: Request): Response {
        // Builds a locally made 401 with an empty body and the original request attached. The
        // chain is never called for it.
        return Response.Builder().code(HttpURLConnection.HTTP_UNAUTHORIZED)
            .body("".toResponseBody(null))
            .protocol(Protocol.HTTP_2)
            .message("Dummy response")
            .request(originalRequest)
            .build()
    }
}
