/*
 * Hosts the share-group creation flow as a Compose screen. After the window insets are set up, it
 * reads the current user's theme setting from the settings repository and keeps it as Compose
 * state, so a changed setting recomposes the screen. A Firebase-backed analytics service is
 * provided through a composition local, and the theme wraps ShareGroupCreateNavHost.
 */
package net.obsavan.android.ui.share.create

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.rememberNavController
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import app.storage.InsetsUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import app.repository.provider.SettingRepositoryHolder
import theme.AppTheme
import navigation.ShareGroupCreateNavHost
import app.analytics.AnalyticsCompositionLocal
import app.analytics.FirebaseAnalyticsService

class ShareGroupCreateActivity : BaseActivity() {

    companion object {
        /**
         * Builds an explicit intent with no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, ShareGroupCreateActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.setup(this)
        setContent {
            // These lookups run inside the composition, so they run again whenever this lambda
            // recomposes.
            val userId = (application as ZaimApplication).getUserId()
            val repository = SettingRepositoryHolder.getRepository(application)

            // The stored value seeds the state, so the first frame already has the right theme
            // without waiting for the flow to emit. Collection pauses while the lifecycle is below
            // STARTED.
            val themeSetting by repository.getThemeSettingFlow(userId).collectAsStateWithLifecycle(
                initialValue = repository.getThemeSetting(userId)
            )

            // Any composable below that reads AnalyticsCompositionLocal gets this Firebase-backed
            // service.
            CompositionLocalProvider(
                AnalyticsCompositionLocal.provides(
                    FirebaseAnalyticsService(Firebase.analytics)
                )
            ) {
                // rememberNavController keeps the same controller across recompositions.
                AppTheme(
                    themeSetting = themeSetting,
                    content = { ShareGroupCreateNavHost(navController = rememberNavController()) }
                )
            }
        }
    }
}
