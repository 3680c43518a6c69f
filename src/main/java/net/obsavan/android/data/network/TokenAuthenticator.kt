/*
 * Answers a 401 from OkHttp in one of two ways: it returns a retry request carrying a fresh bearer
 * token, or it returns null to give up. authenticate reads the stored AuthState through the
 * account manager and caps retries by walking priorResponse. Then, inside the lock it shares with
 * TokenRefreshInterceptor, it decides whether to refresh the token itself or reuse one another
 * thread already stored. After a refresh, the AuthState is written back to the account before the
 * retry request is built.
 */
package net.obsavan.android.data.network

import android.accounts.Account
import android.content.Context
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.obsavan.android.data.helper.OAuth2Service
import net.obsavan.android.data.helper.OAuth2ServiceFactory
import net.obsavan.android.data.helper.ZaimAccountManager
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import app.firebase.AppContextHolder
import logging.Logger

class TokenAuthenticator(
    private val context: Context,
    private val account: Account,
) : Authenticator {
    companion object {
        /**
         * TokenRefreshInterceptor.refreshTokenIfNeeded also synchronizes on this object, so no
         * refresh from one class overlaps a refresh from the other.
         */
        val lock = Object()
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        // Gives up with null when there is no stored state, no access token, or no bearer header
        // on the failed request. Requests sent without a token are never retried here.
        val authState: AuthState = loadAuthState() ?: return null
        val accessToken = authState.accessToken ?: return null
        if (!hasBearerToken(response)) return null
        // Uses the token the failed request actually carried. It falls back to the stored token
        // only if extraction yields null.
        val currentToken = extractBearerToken(response) ?: accessToken
        // Example: the first 401 has no priorResponse, so the count is 1. After two retries the
        // count reaches 3, and the next line gives up.
        val priorResponseCount = countPriorResponses(response)
        if (priorResponseCount >= 3) {
            return null
        }

        synchronized(lock) {
            val latestAuthState: AuthState? = loadAuthState()
            val latestAccessToken: String? = latestAuthState?.accessToken
            // Equal tokens mean no other thread has refreshed since this request was sent, so this
            // thread must refresh. Otherwise the newer stored token is reused below without
            // another refresh.
            val shouldRefresh: Boolean = currentToken == latestAccessToken
            if (shouldRefresh) {
                return try {
                    val service: OAuth2Service =
                        OAuth2ServiceFactory.getServiceForAccount(context, account)
                    Logger.getInstance(AppContextHolder.context).d("[OAuth2Authenticator] トークンリフレッシュを実行しました")
                    Logger.getInstance(AppContextHolder.context).e(TokenRefreshStartByAuthenticatorException())

                    // A null result ends the attempt with null, and OkHttp returns the 401.
                    val newToken: String = service.refreshToken(context, authState) ?: return null

                    Logger.getInstance(AppContextHolder.context).d("[OAuth2Authenticator] トークンリフレッシュに成功しました")

                    val accountManager: ZaimAccountManager = ZaimAccountManager.getInstance(context)
                    // Saves the same AuthState object that was handed to refreshToken, so later
                    // loadAuthState calls here and in the interceptor read it back.
                    accountManager.addOAuth2Account(account.name, authState)

                    addAuthHeaders(response.request, newToken)
                } catch (e: AuthorizationException) {
                    Logger.getInstance(AppContextHolder.context).d("[OAuth2Authenticator] トークンリフレッシュに失敗しました")
                    Logger.getInstance(AppContextHolder.context).e(e)

                    // error 2: the refresh token is no longer valid
                    if (e.type == 2) {
                        val accountManager: ZaimAccountManager = ZaimAccountManager.getInstance(context)
                        accountManager.addOAuth2Account(account.name, authState)
                    }
                    // Both failure paths return null, so the caller receives the original 401.
                    null
                } catch (e: Exception) {
                    Logger.getInstance(AppContextHolder.context).d("[OAuth2Authenticator] トークンリフレッシュに失敗しました")
                    Logger.getInstance(AppContextHolder.context).e(e)
                     null
                }
            }

            // Reached when another thread already refreshed, and the request is retried with its
            // token. If the stored token is now null, the original Authorization header stays as
            // it was.
            return addAuthHeaders(response.request, latestAccessToken)
        }
    }

    private fun loadAuthState(): AuthState? {
        val accountManager: ZaimAccountManager = ZaimAccountManager.getInstance(context)
        val authStateString: String? = accountManager.getAuthToken(account)
        // A null or empty stored string means no state. A parse failure is also treated as no
        // state instead of being thrown.
        if (authStateString.isNullOrEmpty()) return null

        return try {
            AuthState.jsonDeserialize(authStateString)
        } catch (e: Throwable) {
            null
        }
    }

    private fun hasBearerToken(response: Response): Boolean {
        val authHeader: String? = response.request.header("Authorization")
        return authHeader?.contains("Bearer") == true
    }

    private fun extractBearerToken(response: Response): String? {
        val authHeader: String? = response.request.header("Authorization")
        if (authHeader?.contains("Bearer") == true) {
            // Takes the second space-separated piece; for example, "Bearer abc" gives "abc". It is
            // only called after hasBearerToken has passed.
            return authHeader.split(" ")[1]
        }
        return null
    }

    private fun countPriorResponses(response: Response): Int {
        var count = 1
        var priorResponse: Response? = response.priorResponse
        while (priorResponse != null) {
            count++
            priorResponse = priorResponse.priorResponse
        }
        return count
    }

    private fun addAuthHeaders(originalRequest: Request, accessToken: String?): Request {
        val request = originalRequest.newBuilder()

        // With a null token, the builder keeps whatever Authorization header the original request
        // had, because header() replaces a value only when it is called.
        if (accessToken != null) {
            request.header("Authorization", "Bearer $accessToken")
        }

        // Exactly one of the two extra headers is set, chosen by the account manager's
        // isOAuth2Account result.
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
}
