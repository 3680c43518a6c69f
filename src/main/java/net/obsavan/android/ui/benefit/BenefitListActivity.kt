/*
 * Shows the benefit list screen in an edge-to-edge activity whose theme follows the current user's
 * setting. onCreate applies the insets setup, then composes TitleContent, which collects the theme
 * setting and provides a Firebase-backed analytics service through LocalAnalytics before wrapping
 * BenefitListScreen in AppTheme.
 */
package net.obsavan.android.ui.benefit

import app.analytics.FirebaseAnalyticsService
import app.analytics.LocalAnalytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import app.storage.InsetsUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.repository.SettingRepository
import app.repository.provider.SettingRepositoryHolder
import theme.AppTheme

class BenefitListActivity : BaseActivity() {

    companion object {
        /**
         * Carries no extras, because the activity reads the user id from the application itself.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, BenefitListActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.setupNoImeEdgeToEdge(this)
        setContent {
            TitleContent()
        }
    }

    @Composable
    private fun TitleContent() {
        val userId: Int = (application as ZaimApplication).getUid()
        val repository: SettingRepository = SettingRepositoryHolder.getRepository(application)

        // Theme setting of the current user, starting from the stored value
        val titleState: State<String> = repository.getThemeSettingFlow(userId)
            .collectAsStateWithLifecycle(initialValue = repository.getThemeSetting(userId))

        // Providing analytics outside AppTheme lets any composable inside BenefitListScreen read
        // LocalAnalytics.
        CompositionLocalProvider(
            LocalAnalytics provides FirebaseAnalyticsService(Firebase.analytics)
        ) {
            // Recomposes with the new theme whenever the setting flow emits. The stored value
            // seeds the first frame, and collection pauses while the activity is below STARTED.
            AppTheme(titleState.value) {
                BenefitListScreen()
            }
        }
    }
}
