/*
 * Runs AppAuth's authorization code flow with PKCE against a BackendServer started on HTTPS, and
 * checks its token endpoint's issue, refresh and revocation answers. signIn builds the request,
 * opens the authorization URL with redirects off to read the code from the Location header, and
 * exchanges the code for a token. freshToken then forces a refresh through
 * performActionWithFreshTokens. The server starts and the base URL property is set before
 * ServerConfig is read; stopServer disposes the service, stops the server and clears the property.
 * AppAuth answers on the main looper, so awaitUntil drains it while polling.
 */
package net.obsavan.android.data.helper

import android.content.Context
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import auth.ServerConfig
import net.obsavan.server.BackendServer
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.CodeVerifierUtil
import net.openid.appauth.TokenResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * The OAuth 2.0 calls of OAuth2ServiceImpl (AppAuth, code flow with PKCE, HTTPS) against the
 * stand-in: the token endpoint issues a token for the code, refreshes it, and answers a revoked
 * refresh token with the error TokenRefreshInterceptor treats as "log in again" (type 2).
 */
@RunWith(RobolectricTestRunner::class)
class OAuthTokenTest {
    private lateinit var server: BackendServer
    private lateinit var service: AuthorizationService
    private val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * ClientSecretBasic sends the client id and secret in an HTTP Basic Authorization header; it
     * is built again on each access from ServerConfig.
     */
    private val clientAuth get() = ClientSecretBasic(ServerConfig.clientSecret())

    @Before
    fun startServer() {
        // Done before the HTTPS start, so this test's connections accept the server's certificate.
        BackendServer.trustItsCertificate()
        // Port 0 lets the system pick a free port, and baseUrl() reports the one taken.
        server = BackendServer.startHttps(0)
        // Points ServerConfig at this server for the whole test; stopServer clears it again.
        System.setProperty(ServerConfig.PROPERTY_BASE_URL, server.baseUrl() + "/")
        service = AuthorizationService(context)
    }

    @After
    fun stopServer() {
        // Releases the AuthorizationService before its server goes away.
        service.dispose()
        server.stop()
        System.clearProperty(ServerConfig.PROPERTY_BASE_URL)
    }

    @Test
    fun theCodeIsExchangedForATokenThatRefreshes() {
        val state = signIn()
        val first = state.accessToken!!

        // Forces performActionWithFreshTokens to call the token endpoint with the refresh token
        // instead of handing back the current access token.
        state.setNeedsTokenRefresh(true)
        val (refreshed, error) = freshToken(state)

        assertEquals(null, error)
        assertNotEquals(first, refreshed)
        // The refreshed token is stored in the state itself: it survives a JSON round trip of the
        // AuthState.
        assertEquals(refreshed, AuthState.jsonDeserialize(state.jsonSerializeString()).accessToken)
    }

    @Test
    fun aRevokedRefreshTokenFailsAsAnOAuthTokenError() {
        val state = signIn()
        // Revokes the refresh token directly on the server with the client's credentials, so the
        // next refresh is refused.
        post("/o/oauth2/revoke", "token=" + state.refreshToken)

        state.setNeedsTokenRefresh(true)
        val error = freshToken(state).second!!

        // The endpoint's invalid_grant answer arrives with TYPE_OAUTH_TOKEN_ERROR;
        // AuthorizationException equality compares type and code, so it also equals INVALID_GRANT.
        assertEquals(AuthorizationException.TYPE_OAUTH_TOKEN_ERROR, error.type)
        assertEquals(AuthorizationException.TokenRequestErrors.INVALID_GRANT, error)
    }

    /** The browser step of the sign-in (the stand-in issues the code), then the token exchange. */
    private fun signIn(): AuthState {
        val config = AuthorizationServiceConfiguration(
            Uri.parse(ServerConfig.baseUrl() + "/o/oauth2/auth"), Uri.parse(ServerConfig.baseUrl() + "/o/oauth2/token")
        )
        // A fresh random code verifier gives the request its PKCE challenge, and the same request
        // later supplies the verifier to the code exchange.
        val request = AuthorizationRequest.Builder(config, ServerConfig.clientId(), "code", Uri.parse("zaim://authCallback"))
            .setCodeVerifier(CodeVerifierUtil.generateRandomCodeVerifier())
            .build()
        val browser = URL(request.toUri().toString()).openConnection() as HttpURLConnection
        browser.instanceFollowRedirects = false
        val response = AuthorizationResponse.Builder(request).fromUri(Uri.parse(browser.getHeaderField("Location"))).build()

        var token: TokenResponse? = null
        // Any error from the exchange is ignored here: a failed exchange leaves token null, and
        // the refresh-token assertion then fails once the wait ends.
        service.performTokenRequest(response.createTokenExchangeRequest(), clientAuth) { t, _ -> token = t }
        awaitUntil { token != null }
        return AuthState(response, token, null).also { assertNotNull(it.refreshToken) }
    }

    private fun freshToken(state: AuthState): Pair<String?, AuthorizationException?> {
        var result: Pair<String?, AuthorizationException?>? = null
        // Both the token and the error are kept, so the tests can check either one.
        state.performActionWithFreshTokens(service, clientAuth) { token, _, error -> result = token to error }
        awaitUntil { result != null }
        return result!!
    }

    private fun post(path: String, body: String) {
        val connection = URL(ServerConfig.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        // Sends the same Basic credentials the token requests use.
        clientAuth.getRequestHeaders(ServerConfig.clientId())!!.forEach { (k, v) -> connection.setRequestProperty(k, v) }
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        // Reading responseCode sends the request; any status other than 200 fails the test.
        assertEquals(200, connection.responseCode)
    }

    /**
     * Polls for up to 10 seconds of wall time, draining the main looper each round so AppAuth's
     * callbacks can run; it returns silently on timeout, and callers' !! or assertions fail
     * instead.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
