/*
 * Checks the application that Robolectric starts from the manifest: its context holder, its
 * initialized flag, its database singleton and its Firebase project. It also checks how the static
 * ActivityCounter follows one activity through start and stop. The second test signs in two
 * AppAuth accounts through ZaimAccountManager and checks that accessToken follows the current user
 * id. Both accounts are removed again in a finally block.
 */
package net.obsavan.android

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.firebase.AppContextHolder
import app.res.ActivityCounter
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.helper.ZaimAccountManager
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZaimApplicationTest {

    @Test
    fun manifestApplicationStartsAndSetsItsContextHolderAndCounter() {
        // The application comes from the manifest, so these checks hold only if onCreate has
        // already run by the time the test reads it.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is ZaimApplication)
        assertSame(app, AppContextHolder.context)
        assertTrue((app as ZaimApplication).isInitialized)
        assertSame(ZaimDatabase.getInstance(app), app.getDatabase())
        assertEquals("obsavan-local", com.google.firebase.FirebaseApp.getInstance().options.projectId)

        // The counters are static: activities other test classes left started would count here too.
        ActivityCounter.startedCount = 0; ActivityCounter.stoppedCount = 0
        ActivityCounter.resumedCount = 0; ActivityCounter.pausedCount = 0
        // setup() drives the activity through create, start and resume, which should make the
        // counters report the app as both visible and in the foreground.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        assertTrue(ActivityCounter.isVisible())
        assertTrue(ActivityCounter.isInForeground())
        // After pause and stop the same counters must report neither visible nor foreground.
        controller.pause().stop()
        assertFalse(ActivityCounter.isVisible())
        assertFalse(ActivityCounter.isInForeground())
    }

    @Test
    fun accessTokenIsTheCurrentUsersAppAuthToken() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        val accounts = ZaimAccountManager.getInstance(app)
        // Builds an AuthState whose last token response carries the given access token, stores it
        // as an OAuth2 account and links that account to the user id.
        fun signIn(name: String, userId: Int, accessToken: String) {
            val request = TokenRequest.Builder(
                AuthorizationServiceConfiguration(
                    Uri.parse("https://auth.example/o/oauth2/auth"), Uri.parse("https://auth.example/o/oauth2/token")
                ),
                "client"
            ).setGrantType("authorization_code").setAuthorizationCode("code")
                .setRedirectUri(Uri.parse("zaim://authCallback")).build()
            val state = AuthState()
            // The second argument is the exception, and null means the token exchange succeeded.
            state.update(TokenResponse.Builder(request).setAccessToken(accessToken).setTokenType("Bearer").build(), null)
            accounts.setUserId(accounts.addOAuth2Account(name, state), userId)
        }
        signIn("a@example", 11, "token-a")
        signIn("b@example", 12, "token-b")

        try {
            // User 12 is linked to "token-b"; user 13 has no account at all, so accessToken is
            // null.
            app.setCurrentUserId(12)
            assertEquals("token-b", app.accessToken)
            app.setCurrentUserId(13)
            assertNull(app.accessToken)
        } finally {
            // the account manager helper is process-wide: later tests must not act for these accounts
            accounts.removeAccountByUserId(11)
            accounts.removeAccountByUserId(12)
        }
    }
}
