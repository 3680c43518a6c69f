/*
 * Starts the share-group invitation flow for the token in its intent: it reads the token, then
 * composes the navigation host inside the user's theme with an analytics service provided to the
 * composition. createIntent is the counterpart that stores the token under the same key.
 */
package net.obsavan.android.ui.share.invitation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.rememberNavController
import app.analytics.AnalyticsCompositionLocal
import app.analytics.FirebaseAnalyticsService
import app.repository.provider.SettingRepositoryHolder
import app.storage.InsetsUtils
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import share.invitation.nav.shareGroupInvitationNavHost
import theme.AppTheme

/** Hosts the invitation flow (start, confirm, colour, complete) for the token of an invitation link. */
class ShareGroupInvitationActivity : BaseActivity() {

    companion object {
        private const val KEY_TOKEN = "key_token"

        fun createIntent(context: Context, token: String): Intent =
            Intent(context, ShareGroupInvitationActivity::class.java).putExtra(KEY_TOKEN, token)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.setup(this)
        // A missing extra becomes an empty string rather than null, and the navigation host is
        // still shown with it.
        val token = intent.getStringExtra(KEY_TOKEN).orEmpty()
        setContent {
            val userId = (application as ZaimApplication).getUserId()
            val repository = SettingRepositoryHolder.getRepository(application)
            // The initial value is read synchronously, so the first frame already uses the stored
            // theme; later changes arrive through the flow.
            val themeSetting by repository.getThemeSettingFlow(userId).collectAsStateWithLifecycle(
                initialValue = repository.getThemeSetting(userId)
            )
            CompositionLocalProvider(
                AnalyticsCompositionLocal.provides(FirebaseAnalyticsService(Firebase.analytics))
            ) {
                AppTheme(themeSetting = themeSetting) {
                    shareGroupInvitationNavHost(token = token, navController = rememberNavController())
                }
            }
        }
    }
}
