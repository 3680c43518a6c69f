/*
 * Hosts the shared-group top screen in Compose. onCreate turns on edge-to-edge drawing and sets
 * the content, which reads the current user's theme setting as lifecycle-aware state and provides
 * a Firebase-backed analytics service to everything below it. TopBody wraps ShareGroupTopScreen in
 * AppTheme, so a theme change recomposes the screen. createIntent packs the group id and the
 * coach-mark flag as extras for callers that start it.
 */
package net.obsavan.android.ui.share.top

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.AnalyticsCompositionLocal
import app.analytics.FirebaseAnalyticsService
import app.repository.provider.SettingRepositoryHolder
import app.storage.InsetsUtils
import theme.AppTheme
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity

class ShareGroupTopActivity : BaseActivity() {

    @Composable
    private fun TopScreenContent(activity: ShareGroupTopActivity) {
        val application = activity.application as ZaimApplication
        val id = application.currentUserId()

        val settingRepository = SettingRepositoryHolder.getRepository(activity.application)
        // Starts from the stored setting read synchronously, so the first frame already shows the
        // user's theme. It then follows the flow while the lifecycle is at least started.
        val themeState = settingRepository.getThemeSettingFlow(id)
            .collectAsStateWithLifecycle(settingRepository.getThemeSetting(id))

        CompositionLocalProvider(
            AnalyticsCompositionLocal provides FirebaseAnalyticsService(activity.analytics)
        ) {
            TopBody(
                themeState = themeState
            )
        }
    }

    @Composable
    private fun TopBody(themeState: State<String>) {
        AppTheme(
            themeSetting = themeState.value,
        ) {
            ShareGroupTopScreen()
        }
    }

    companion object {
        private const val KEY_SHARE_GROUP_ID = "key_share_group_id"
        private const val KEY_SHOW_COACHMARK = "key_show_coach_mark"

        /**
         * showCoachmark defaults to false, so the extra is still put when callers omit it.
         */
        fun createIntent(
            context: Context,
            groupId: Long,
            showCoachmark: Boolean = false
        ): Intent {
            return Intent(context, ShareGroupTopActivity::class.java).apply {
                putExtra(KEY_SHARE_GROUP_ID, groupId)
                putExtra(KEY_SHOW_COACHMARK, showCoachmark)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.enableEdgeToEdge(this)
        setContent { TopScreenContent(this) }
    }
}
