/*
 * Runs an OAuth 2 authorization-code flow with PKCE against endpoints built from the server base
 * URL, then manages the resulting tokens. The two intent builders create a fresh verifier and
 * challenge, wrap them in a request and return the launch intent; the caller later passes the
 * intent that comes back to handleAuthorizationResult, which exchanges the code for tokens in a
 * callback and stores an AuthState as a new account. refreshToken forces a refresh and blocks
 * until its callback completes a future, and revokeToken posts the stored refresh token to the
 * revoke endpoint. The object holds no state of its own; methods that use an AuthorizationService
 * create their own and dispose it when done.
 */
package net.obsavan.android.data.helper

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.util.Base64
import androidx.core.net.toUri
import auth.ServerConfig
import net.openid.appauth.ClientSecretBasic
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.openid.appauth.internal.UriUtil
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException
import java.util.concurrent.ExecutionException
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenResponse
import net.openid.appauth.connectivity.DefaultConnectionBuilder

/**
 * OAuth2Serviceインターフェースの実装
 *
 * OAuth2Serviceインターフェースで定義された機能を実装します：
 * - 認証フローの処理（Intent生成→結果処理→トークン取得）
 * - アカウント管理
 * - トークンのリフレッシュ
 */
object OAuth2ServiceImpl : OAuth2Service {
    /**
     * Both endpoints derive from the server base URL setting, read each time a request is built.
     */
    private val serviceConfiguration get() = AuthorizationServiceConfiguration(
        "${ServerConfig.baseUrl()}/o/oauth2/auth".toUri(),
        "${ServerConfig.baseUrl()}/o/oauth2/token".toUri()
    )

    /**
     * Shared base for both flows, with the client ID, response type "code" and the app's callback
     * redirect URI; setNonce(null) clears the nonce the builder would otherwise generate, so none
     * is sent.
     */
    private fun createPkceAuthRequestBuilder(): AuthorizationRequest.Builder = AuthorizationRequest
        .Builder(serviceConfiguration, ServerConfig.clientId(), "code", "zaim://authCallback".toUri())
        .setNonce(null)

    /**
     * Returns (verifier, challenge): 64 random bytes encode to an 86-character URL-safe verifier
     * with no padding or line breaks, and the challenge is the 32-byte SHA-256 digest of the
     * verifier's characters encoded the same way, 43 characters, which is what the "S256" method
     * passed by the callers expects.
     */
    private fun generatePkceCodes(): Pair<String, String> {
        val codeVerifier = ByteArray(64)
        SecureRandom().nextBytes(codeVerifier)
        val encoder = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        val verifier = Base64.encodeToString(codeVerifier, encoder)
        val challenge = Base64.encodeToString(
            MessageDigest.getInstance("SHA256")
                .digest(verifier.toByteArray()),
            encoder
        )
        return Pair(verifier, challenge)
    }

    /**
     * buildUpon keeps the scheme, host and any query of the input, and appendPath escapes the
     * client ID as a single path segment.
     */
    override fun addClientIdToUrlPath(url: String): String {
        return url.toUri()
            .buildUpon()
            .appendPath(ServerConfig.clientId())
            .build()
            .toString()
    }

    /**
     * The request travels inside the returned intent, so the service can be disposed in finally as
     * soon as the intent is built; force_signin=true goes out as an extra query parameter.
     */
    override fun createAuthorizationIntent(context: Context): Intent {
        val service = AuthorizationService(context)
        return try {
            val (codeVerifier, codeChallenge) = generatePkceCodes()
            val authRequest = createPkceAuthRequestBuilder()
                .setCodeVerifier(codeVerifier, codeChallenge, "S256")
                .setScopes("zaim:all", "onetime")
                .setAdditionalParameters(
                    mapOf(
                        "force_signin" to "true"
                    )
                )
                .build()
            service.getAuthorizationRequestIntent(authRequest)
        } finally {
            service.dispose()
        }
    }

    /**
     * Same as the sign-in flow, but sends prompt=registration instead of the force_signin
     * parameter.
     */
    override fun createSignUpIntent(context: Context): Intent {
        val service = AuthorizationService(context)
        return try {
            val (codeVerifier, codeChallenge) = generatePkceCodes()
            val authRequest = createPkceAuthRequestBuilder()
                .setCodeVerifier(codeVerifier, codeChallenge, "S256")
                .setPrompt("registration")
                .setScopes("zaim:all", "onetime")
                .build()
            service.getAuthorizationRequestIntent(authRequest)
        } finally {
            service.dispose()
        }
    }

    override fun handleAuthorizationResult(
        context: Context,
        data: Intent,
        callback: OAuth2Service.AuthorizationCallback
    ) {
        // Both values come from the same returned intent; an error is only logged, and the outcome
        // depends solely on whether a response is present.
        val authResponse: AuthorizationResponse? = AuthorizationResponse.fromIntent(data)
        val authException: AuthorizationException? = AuthorizationException.fromIntent(data)
        if (authException != null) {
            FirebaseCrashlytics.getInstance().log("[handleAuthorizationResult]")
            FirebaseCrashlytics.getInstance().recordException(authException)
        }
        if (authResponse != null) {
            exchangeCodeForToken(context, authResponse, callback)
        } else {
            callback.onCompleted(OAuth2Service.AuthorizationResult.Failed)
        }
    }

    /**
     * performTokenRequest returns at once and delivers its result to the lambda, so the service is
     * disposed there rather than here.
     */
    private fun exchangeCodeForToken(
        context: Context,
        authResponse: AuthorizationResponse,
        callback: OAuth2Service.AuthorizationCallback
    ) {
        val authService = AuthorizationService(context)
        // createTokenExchangeRequest builds the code grant from the response and carries the
        // verifier of the original request; the client secret is sent as HTTP Basic credentials.
        authService.performTokenRequest(
            authResponse.createTokenExchangeRequest(),
            ClientSecretBasic(ServerConfig.clientSecret())
        ) { tokenResponse: TokenResponse?, authEx: AuthorizationException? ->
            handleTokenResponse(authService, authResponse, context, callback, tokenResponse, authEx)
        }
    }

    private fun handleTokenResponse(
        authService: AuthorizationService,
        authResponse: AuthorizationResponse,
        context: Context,
        callback: OAuth2Service.AuthorizationCallback,
        tokenResponse: TokenResponse?,
        authEx: AuthorizationException?
    ) {
        // リソースを解放
        authService.dispose()
        // Errors are logged but do not decide the result; only a non-null token response leads to
        // Success.
        if (authEx != null) {
            FirebaseCrashlytics.getInstance().log("[requestAccessToken]")
            FirebaseCrashlytics.getInstance().recordException(authEx)
        }
        if (tokenResponse != null) {
            // AuthState is seeded with both responses, then stored through the account manager
            // under a placeholder user name with the OAuthType given here, and the returned
            // account goes to the callback.
            val authState = AuthState(authResponse, tokenResponse, authEx)
            val account = ZaimAccountManager.getInstance(context)
                .addOAuth2Account("temp_user_name", authState, OAuthType.KUFU_ID)
            callback.onCompleted(OAuth2Service.AuthorizationResult.Success(account))
        } else {
            callback.onCompleted(OAuth2Service.AuthorizationResult.Failed)
        }
    }

    override fun refreshToken(context: Context, authState: AuthState): String? {
        val authService = AuthorizationService(context)
        // The callback completes the future with the new access token or the error, and join
        // blocks the calling thread until then.
        val future = CompletableFuture<String?>()
        val clientAuth =
            ClientSecretBasic(ServerConfig.clientSecret())
        // Marking the state as needing a refresh makes performActionWithFreshTokens request new
        // tokens even when the access token is still valid, and the passed AuthState is updated in
        // place with the result.
        authState.setNeedsTokenRefresh(true)
        authState.performActionWithFreshTokens(authService, clientAuth) { accessToken: String?, _, authEx ->
            if (authEx != null) {
                future.completeExceptionally(authEx)
            } else {
                future.complete(accessToken)
            }
        }
        return try {
            future.join()
        } catch (e: CompletionException) {
            // join wraps a failure in CompletionException; rethrowing its cause hands the caller
            // the original AuthorizationException.
            throw e.cause ?: e
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        } finally {
            // Disposal runs only after the wait ends, whether it succeeded or threw.
            authService.dispose()
        }
    }

    override fun revokeToken(context: Context, account: Account): Boolean {
        val accountManager = ZaimAccountManager.getInstance(context)
        val hasOAuthType = accountManager.hasOAuthType(account)
        val serializedState = accountManager.getAuthToken(account)
        // Returns false without any network call when the account has no OAuth type, no stored
        // state, a state that fails to deserialize, or no refresh token.
        if (!hasOAuthType || serializedState.isNullOrEmpty()) {
            return false
        }

        val authState = runCatching {
            AuthState.jsonDeserialize(serializedState)
        }.getOrNull() ?: return false

        val refreshToken = authState.refreshToken ?: return false
        val clientAuth = ClientSecretBasic(ServerConfig.clientSecret())

        val revocationUri = "${ServerConfig.baseUrl()}/o/oauth2/revoke".toUri()
        val connection = DefaultConnectionBuilder.INSTANCE.openConnection(revocationUri)
        // The revoke call is a form POST with output enabled, so the body can be written to the
        // connection.
        connection.requestMethod = "POST"
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        connection.doOutput = true

        return try {
            // ClientSecretBasic supplies the Authorization header built from the client ID and
            // secret.
            clientAuth.getRequestHeaders(ServerConfig.clientId())?.forEach { (key, value) ->
                connection.setRequestProperty(key, value)
            }

            val body = UriUtil.formUrlEncode(mapOf("token" to refreshToken))
            // body.length counts characters, which matches the byte count here because form
            // encoding produces only ASCII.
            connection.setRequestProperty("Content-Length", body.length.toString())
            OutputStreamWriter(connection.outputStream).use { writer ->
                writer.write(body)
                writer.flush()
            }

            // Only HTTP 200 counts as revoked; any exception while sending or reading is logged
            // and reported as false.
            connection.responseCode == HttpURLConnection.HTTP_OK
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().log("[revokeToken]")
            FirebaseCrashlytics.getInstance().recordException(e)
            false
        } finally {
            // disconnect runs on every path once the connection has been opened.
            connection.disconnect()
        }
    }
}
