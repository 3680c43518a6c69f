/*
 * Opens the schedule settings screen, a Compose screen, inside the app theme chosen by the current
 * user. createIntent gives the launch intent. onCreate turns on edge-to-edge layout and then sets
 * the content, which reads the user's theme from the setting repository.
 */
package net.obsavan.android.ui.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.storage.InsetsUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import app.repository.provider.SettingRepositoryHolder
import app.theme.ZaimTheme
import schedule.ScheduleSettingScreen

class ScheduleSettingActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ScheduleSettingActivity::class.java)
        }

        @Composable
        private fun ScheduleSettingContent(activity: ScheduleSettingActivity) {
            val repository = SettingRepositoryHolder.getRepository(activity)
            val userId = (activity.application as ZaimApplication).userId()
            // The stored value is read directly as the initial state, so the first frame is
            // already themed. Later flow emissions recompose the screen with the new theme.
            val themeSetting by (repository
                .getThemeSettingFlow(userId)
                .collectAsState(initial = repository.getThemeSetting(userId)))

            ZaimTheme(
                themeName = themeSetting
            ) {
                ScheduleSettingScreen()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.applyEdgeToEdge(this)

        setContent {
            ScheduleSettingContent(this)
        }
    }
}
