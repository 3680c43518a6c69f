/*
 * Runs the OAuth2 login flow with the AppAuth library. Login and sign-up intents carry a fresh
 * PKCE pair, and the result intent triggers an asynchronous exchange of the code for tokens. The
 * resulting AuthState is saved as an account through ZaimAccountManager before the callback gets
 * Success or Failed. Refresh blocks until AppAuth's callback fills a future, and revoke sends an
 * authenticated DELETE. Each AuthorizationService created here is disposed once its intent is
 * built or its token call has answered.
 */
package net.obsavan.android.data.helper

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64
import auth.ServerConfig
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenResponse
import net.obsavan.android.data.helper.OAuth2Service.AuthorizationCallback
import net.obsavan.android.data.helper.OAuth2Service.AuthorizationResult
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import java.net.HttpURLConnection
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.ExecutionException

object AppAuthOAuth2Service : OAuth2Service {

    private val configuration = AuthorizationServiceConfiguration(
        Uri.parse(ServerConfig.baseUrl + "/oauth/authorize"),
        Uri.parse(ServerConfig.baseUrl + "/oauth/token"),
    )

    /**
     * PKCEコードを生成する
     *
     * この処理は認証開始時のみ必要
     * @return CodeVerifier と CodeChallenge のペア
     */
    private fun createPkceCodes(): Pair<String, String> {
        // 64 random bytes as unpadded URL-safe Base64 give an 86-character verifier (64 × 4 / 3 =
        // 85.3, rounded up), made only of letters, digits, '-' and '_'.
        val secureRandom = SecureRandom()
        val codeVerifierBytes = ByteArray(64)
        secureRandom.nextBytes(codeVerifierBytes)

        val codeVerifier = Base64.encodeToString(
            codeVerifierBytes,
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )

        val messageDigest = MessageDigest.getInstance("SHA256")
        // The challenge hashes the verifier's encoded text, not the raw bytes; the 32 digest bytes
        // encode to 43 characters.
        val digest = messageDigest.digest(codeVerifier.toByteArray())
        val codeChallenge = Base64.encodeToString(
            digest,
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )

        // The verifier stays with the request for the token exchange; the challenge goes into the
        // authorization URL.
        return Pair(codeVerifier, codeChallenge)
    }

    /**
     * AuthorizationRequest.Builderの共通設定
     *
     * 認証開始時に内部的に使用される AuthorizationRequest オブジェクトを構築するためのビルダー
     */
    private fun createAuthorizationRequestBuilder(): AuthorizationRequest.Builder {
        // Shared by login and sign-up: response type code, a fixed custom-scheme redirect, and no
        // nonce parameter.
        val redirectUri = Uri.parse("zaim://authCallback")
        val clientId = ServerConfig.clientId

        return AuthorizationRequest.Builder(configuration, clientId, "code", redirectUri)
            .setNonce(null)
    }

    /**
     * Each call makes a new PKCE pair, and prompt=login asks the server for a fresh login even if
     * a session exists. The service only builds the intent, so it is disposed before returning.
     */
    override fun createAuthorizationIntent(context: Context): Intent {
        val service = AuthorizationService(context)

        try {
            val (codeVerifier, codeChallenge) = createPkceCodes()

            val authRequest = createAuthorizationRequestBuilder()
                .setCodeVerifier(codeVerifier, codeChallenge, "S256")
                .setPrompt("login")
                .build()

            return service.getAuthorizationRequestIntent(authRequest)
        } finally {
            service.dispose()
        }
    }

    /**
     * Sends the same request as login but without a prompt. The code comes back through the same
     * redirect, so handleAuthorizationResult exchanges it exactly as after login.
     */
    override fun createSignUpIntent(context: Context): Intent {
        val service = AuthorizationService(context)

        try {
            // サインアップ用に特別なエンドポイントのみを使用する設定を作成
            val signUpConfiguration = AuthorizationServiceConfiguration(
                Uri.parse(ServerConfig.baseUrl + "/signup?incoming_type=android"),
                Uri.parse(ServerConfig.baseUrl + "/oauth/token")  // トークン交換のためのエンドポイントは標準のまま
            )

            val (codeVerifier, codeChallenge) = createPkceCodes()

            val authRequest = createAuthorizationRequestBuilder()
                .setAuthorizationServiceConfiguration(signUpConfiguration)  // 特別なサインアップ用の設定を使用
                .setCodeVerifier(codeVerifier, codeChallenge, "S256")
                .build()

            return service.getAuthorizationRequestIntent(authRequest)
        } finally {
            service.dispose()
        }
    }

    override fun handleAuthorizationResult(
        context: Context,
        data: Intent,
        callback: AuthorizationCallback
    ) {
        val resp = AuthorizationResponse.fromIntent(data)
        val ex = AuthorizationException.fromIntent(data)

        ex?.let {
            FirebaseCrashlytics.getInstance().apply {
                log("[handleAuthorizationResult]")
                recordException(it)
            }
        }

        // Only the presence of a response decides the path. An error is recorded to Crashlytics
        // but does not stop an exchange, and with no response the callback gets Failed at once,
        // synchronously.
        resp?.let { exchangeAuthorizationCode(context, it, callback) }
            ?: callback.onCompleted(AuthorizationResult.Failed)
    }

    private fun exchangeAuthorizationCode(
        context: Context,
        resp: AuthorizationResponse,
        callback: AuthorizationCallback
    ) {
        // The service must outlive this asynchronous request, and onTokenExchanged disposes of it.
        // The client secret goes in an HTTP Basic header.
        val service = AuthorizationService(context)
        val tokenReq = resp.createTokenExchangeRequest()
        val clientAuth = ClientSecretBasic(ServerConfig.clientSecret)

        service.performTokenRequest(tokenReq, clientAuth) { tokenResponse, ex ->
            onTokenExchanged(service, resp, context, callback, tokenResponse, ex)
        }
    }

    private fun onTokenExchanged(
        service: AuthorizationService,
        resp: AuthorizationResponse,
        context: Context,
        callback: AuthorizationCallback,
        tokenResponse: TokenResponse?,
        ex: AuthorizationException?
    ) {
        service.dispose()

        ex?.let {
            FirebaseCrashlytics.getInstance().apply {
                log("[requestAccessToken]")
                recordException(it)
            }
        }

        // The outcome depends only on the token response. AuthState is built from both responses,
        // and its JSON is saved as the token of a new or updated account named temp_user_name with
        // type OAUTH2. That account is then returned.
        if (tokenResponse != null) {
            val authState =
                net.openid.appauth.AuthState(resp, tokenResponse, ex)
            val account = ZaimAccountManager.getInstance(context)
                .addOAuth2Account("temp_user_name", authState, OAuthType.OAUTH2)

            callback.onCompleted(AuthorizationResult.Success(account))
        } else {
            callback.onCompleted(AuthorizationResult.Failed)
        }
    }

    /**
     * Adds clientId as one more path segment, encoded by Uri if needed. A URL whose path is /a
     * comes back with path /a/ followed by the client id, and its query is unchanged.
     */
    override fun addClientIdToUrlPath(url: String): String =
        Uri.parse(url).buildUpon()
            .appendPath(ServerConfig.clientId)
            .build()
            .toString()

    /**
     * Blocks on join() until AppAuth's callback completes the future. AppAuth delivers that
     * callback on the main thread, so this must be called from a background thread or it never
     * returns.
     */
    override fun refreshToken(
        context: Context,
        authState: net.openid.appauth.AuthState
    ): String {
        val service = AuthorizationService(context)
        // 成功時と失敗時のどちらにも同じFutureインスタンスを使い回す
        val futureAccessToken = CompletableFuture<String>()
        val clientAuth = ClientSecretBasic(ServerConfig.clientSecret)

        // Forcing the flag makes AppAuth fetch new tokens even before expiry. They are written
        // into the passed authState, and only the access token string is returned.
        authState.setNeedsTokenRefresh(true)
        authState.performActionWithFreshTokens(service, clientAuth) { accessToken, idToken, ex ->
            completeFuture(futureAccessToken, accessToken, idToken, ex)
        }

        return try {
            // 成功時にはaccess tokenが、失敗時には例外が発生する
            // 例外が発生した場合は ExecutionException か CompletionException でラップされるので、アンラッピングする必要がある
            futureAccessToken.join()
        } catch (e: ExecutionException) {
            // ExecutionExceptionの場合はSource exceptionをスローする
            throw e.cause ?: e
        } catch (e: CompletionException) {
            // CompletionExceptionの場合はSource exceptionをスローする
            throw e.cause ?: e
        } finally {
            service.dispose()
        }
    }

    // AuthState#performActionWithFreshTokens の結果から accessToken と ex のどちらかをCompletableFutureに入れる
    private fun completeFuture(
        future: CompletableFuture<String>,
        accessToken: String?,
        @Suppress("UNUSED_PARAMETER") idToken: String?,
        ex: AuthorizationException?
    ) {
        // An exception takes precedence over any token passed alongside it, so the waiting join()
        // throws instead of returning.
        if (ex != null) {
            future.completeExceptionally(ex)
        } else {
            future.complete(accessToken)
        }
    }

    /**
     * Returns false without any request when the account fails hasOAuthType, has no stored token,
     * holds text that is not AuthState JSON, or has no access token. Otherwise it sends DELETE on
     * the calling thread with a Bearer header. Only HTTP 200 counts as success, and connection
     * errors are recorded and give false.
     */
    override fun revokeToken(context: Context, account: Account): Boolean {
        val accountManager = ZaimAccountManager.getInstance(context)
        val hasOAuthType = accountManager.hasOAuthType(account)
        val authToken = accountManager.getAuthToken(account)
        if (!hasOAuthType || authToken.isNullOrEmpty()) return false

        val authState = runCatching {
            AuthState.jsonDeserialize(authToken)
        }.getOrNull() ?: return false

        val token = authState.accessToken ?: return false

        val accessTokenEndpoint = Uri.parse(ServerConfig.baseUrl + "/api/v1/oauth/token")

        val connection = DefaultConnectionBuilder.INSTANCE
            .openConnection(accessTokenEndpoint)
            .apply { requestMethod = "DELETE" }
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.setRequestProperty("Authorization", "Bearer $token")
        return try {
            connection.connect()
            connection.responseCode == HttpURLConnection.HTTP_OK
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().apply {
                log("[revokeToken]")
                recordException(e)
            }
            false
        } finally {
            connection.disconnect()
        }
    }

}
