package net.obsavan.android

import android.accounts.Account
import android.accounts.AccountManager
import androidx.activity.ComponentActivity
import androidx.test.core.app.ApplicationProvider
import app.firebase.AppContextHolder
import app.res.ActivityCounter
import net.obsavan.android.data.source.ZaimDatabase
import net.openid.appauth.AuthState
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
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        assertTrue(app is ZaimApplication)
        assertSame(app, AppContextHolder.context)
        assertTrue((app as ZaimApplication).isInitialized)
        assertSame(ZaimDatabase.getInstance(app), app.getDatabase())

        // The counters are static: activities other test classes left started would count here too.
        ActivityCounter.startedCount = 0; ActivityCounter.stoppedCount = 0
        ActivityCounter.resumedCount = 0; ActivityCounter.pausedCount = 0
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        assertTrue(ActivityCounter.isVisible())
        assertTrue(ActivityCounter.isInForeground())
        controller.pause().stop()
        assertFalse(ActivityCounter.isVisible())
        assertFalse(ActivityCounter.isInForeground())
    }

    @Test
    fun accessTokenIsTheCurrentUsersAppAuthToken() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        val accounts = AccountManager.get(app)
        fun addAccount(name: String, userId: Int, accessToken: String) {
            val account = Account(name, "net.obsavan")
            accounts.addAccountExplicitly(account, null, null)
            accounts.setUserData(account, "user_id", userId.toString())
            val state = AuthState()
            state.update(
                TokenResponse.Builder(
                    net.openid.appauth.TokenRequest.Builder(
                        net.openid.appauth.AuthorizationServiceConfiguration(
                            android.net.Uri.parse("https://auth.example/o/oauth2/auth"),
                            android.net.Uri.parse("https://auth.example/o/oauth2/token")
                        ),
                        "client"
                    ).setGrantType("authorization_code").setAuthorizationCode("code")
                        .setRedirectUri(android.net.Uri.parse("zaim://authCallback")).build()
                ).setAccessToken(accessToken).setTokenType("Bearer").build(),
                null
            )
            accounts.setAuthToken(account, "net.obsavan", state.jsonSerializeString())
        }
        addAccount("a@example", 11, "token-a")
        addAccount("b@example", 12, "token-b")

        app.setCurrentUserId(12)
        assertEquals("token-b", app.accessToken)
        app.setCurrentUserId(13)
        assertNull(app.accessToken)
    }
}
