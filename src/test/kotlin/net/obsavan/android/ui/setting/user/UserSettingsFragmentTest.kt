/*
 * Opens the settings activity on its user page under Robolectric, after registering a local user
 * and an OAuth2 account for it. The test then checks the summaries on the page and the service
 * that starts once the page stops. signIn writes the user row, the current user id, an AuthState
 * holding an access token, and the nickname preference. signOut removes the account again by user
 * id. The nickname change is simulated by writing the same preference key the page shows.
 */
package net.obsavan.android.ui.setting.user

import android.net.Uri
import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.view.SettingsActivity
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The user settings page as the settings screen opens it (createUserIntent): the signed-in user's
 * profile entries, a nickname change reaching the server through the settings upload when the
 * page stops.
 */
@RunWith(RobolectricTestRunner::class)
class UserSettingsFragmentTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signIn() {
        signTheApp(app)
        // Both holders are cleared before the insert, so the repositories fetched next are built
        // for this test's data.
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7, loginName = "hanako@example").toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        // The token request exists only to build a TokenResponse. AppAuth's AuthState.update,
        // given a response and a null exception, becomes authorized with that access token.
        val request = TokenRequest.Builder(
            AuthorizationServiceConfiguration(Uri.parse("https://auth.example/o/oauth2/auth"), Uri.parse("https://auth.example/o/oauth2/token")),
            "client"
        ).setGrantType("authorization_code").setAuthorizationCode("code").setRedirectUri(Uri.parse("zaim://authCallback")).build()
        val state = AuthState().apply { update(TokenResponse.Builder(request).setAccessToken("token").setTokenType("Bearer").build(), null) }
        val accounts = ZaimAccountManager.getInstance(app)
        // The account is linked to remote id 7, the same id as the inserted user row and the saved
        // current user.
        accounts.setUserId(accounts.addOAuth2Account("hanako@example", state), 7)
        // The default-preferences key "name" is the key of the nickname preference whose summary
        // is checked below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("name", "Hana").apply()
    }

    @After
    fun signOut() {
        ZaimAccountManager.getInstance(app).removeAccountByUserId(7)
    }

    @Test
    fun showsTheUserAndSendsAChangedNicknameWhenThePageStops() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java, SettingsActivity.createUserIntent(app)).setup()
        // Idling lets fragment transactions finish. single() fails if there is no user page, or
        // more than one.
        shadowOf(Looper.getMainLooper()).idle()
        val page = controller.get().supportFragmentManager.fragments.filterIsInstance<UserSettingsFragment>().single()

        assertEquals("hanako@example", page.findPreference<androidx.preference.Preference>("user_id_text")!!.summary)
        assertEquals("Hana", page.findPreference<androidx.preference.Preference>("name")!!.summary)

        // The nickname dialog's answer, as the page handles it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("name", "Hanako").apply()
        // Idling delivers the preference change to the page before its lifecycle moves on.
        shadowOf(Looper.getMainLooper()).idle()
        // The upload is expected on stop, so the controller is paused and then stopped before the
        // started service is read.
        controller.pause().stop()
        val upload = shadowOf(app).nextStartedService
        // The service intent carries the new nickname in the "user_info" bundle.
        assertEquals("Hanako", upload.getBundleExtra("user_info")!!.getString("name"))
    }
}
