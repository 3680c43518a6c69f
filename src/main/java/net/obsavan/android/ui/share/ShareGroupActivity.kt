/*
 * Hosts the share group screen in Compose. The companion launcher builds the starting intent.
 * onCreate configures insets before setting the content. The root composable then looks up the
 * current user's theme setting and provides an analytics service to everything below it. Finally
 * it renders the screen body inside the theme.
 */
package net.obsavan.android.ui.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.analytics.FirebaseAnalyticsService
import app.analytics.LocalAnalytics
import app.storage.InsetsUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import app.repository.provider.SettingRepositoryHolder
import app.onboarding.state.ShareGroupComposables
import app.theme.ZaimTheme
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

class ShareGroupActivity : BaseActivity() {

    companion object ShareGroupLauncher {

        /**
         * Puts the group id and the coach-mark flag into the intent under fixed string keys. The
         * flag is false unless the caller passes true.
         */
        fun createIntent(
            context: Context,
            groupId: Long,
            showCoachMark: Boolean = false,
        ): Intent = Intent(context, ShareGroupActivity::class.java).apply {
            putExtra("key_group_id", groupId)
            putExtra("key_show_coach_mark", showCoachMark)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.configureInsets(this)
        setContent {
            ComposeRoot(this)
        }
    }

    @Composable
    private fun ComposeRoot(activity: ShareGroupActivity) {
        // The user id comes from the application object and keys both the synchronous theme lookup
        // and the theme flow below.
        val userId = (activity.application as ZaimApplication).getUserId()
        val themeSettingUseCase = SettingRepositoryHolder.getRepository(activity.application)
        // The flow is collected only while the lifecycle is at least started. The synchronous
        // getThemeSetting result is the initial state, so the first frame already has a theme
        // before the flow emits.
        val themeState =
            themeSettingUseCase.getThemeSettingFlow(userId)
                .collectAsStateWithLifecycle(themeSettingUseCase.getThemeSetting(userId))
        val service = FirebaseAnalyticsService(
            Firebase.analytics
        )
        // Composables inside this block get the Firebase-backed service when they read
        // LocalAnalytics.
        CompositionLocalProvider(
            LocalAnalytics provides service
        ) {
            // The State object itself is passed rather than its value, so the theme is read inside
            // TitleBarContent and a theme change recomposes from there.
            TitleBarContent(themeState)
        }
    }

    @Composable
    private fun TitleBarContent(themeState: State<String>) {
        // The screen body is taken from ShareGroupComposables and cast to a no-argument composable
        // before ZaimTheme wraps it.
        ZaimTheme(themeState.value, ShareGroupComposables.INSTANCE.composable as @Composable () -> Unit)
    }
}
