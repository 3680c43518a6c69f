/*
 * Hosts the Compose cover and icon settings view inside the user's chosen theme. The theme name is
 * collected as state from the setting repository's flow, seeded with the value stored now. A
 * composition local supplies a Firebase analytics service to the view tree. A theme change emitted
 * by the flow recomposes the themed content.
 */
package net.obsavan.android.ui.setting.user.profile

import app.analytics.AnalyticsCompositionLocal
import app.analytics.FirebaseAnalyticsService
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import app.repository.provider.SettingRepositoryHolder
import app.storage.InsetsUtils
import app.theme.ZaimTheme

internal class CoverIconSettingActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Edge-to-edge is set up before the content is composed.
        InsetsUtils.setupEdgeToEdge(this)
        setContent {
            composeContent()
        }
    }

    @Composable
    private fun composeContent() {
        val application = application as ZaimApplication
        val userId = application.userId()
        val localSystem = SettingRepositoryHolder.getRepository(application)
        // The synchronous read gives the first frame the stored theme rather than waiting for the
        // flow's first emission; both reads use the same userId.
        val currentValue = localSystem.getThemeSettingFlow(userId)
            .collectAsState(localSystem.getThemeSetting(userId))

        // Composables below read AnalyticsCompositionLocal to get this Firebase-backed analytics
        // service.
        CompositionLocalProvider(
            AnalyticsCompositionLocal provides FirebaseAnalyticsService(Firebase.analytics)
        ) {
            composeSettingsContent(currentValue)
        }
    }

    private fun readValue(state: State<String>): String {
        return state.value
    }

    @Composable
    private fun composeSettingsContent(state: State<String>) {
        // Reading state.value during composition subscribes this scope, so a new theme name
        // recomposes ZaimTheme.
        val themeSetting = readValue(state)

        ZaimTheme(
            themeName = themeSetting
        ) {
            CoverIconSettingsView()
        }
    }

    /**
     * Builds an explicit intent for opening this screen.
     */
    public companion object {
        public fun createIntent(context: Context): Intent {
            return Intent(context, CoverIconSettingActivity::class.java)
        }
    }
}
