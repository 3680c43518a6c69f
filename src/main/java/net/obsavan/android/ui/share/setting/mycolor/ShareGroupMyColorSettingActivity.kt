/*
 * Hosts the share-group color setting screen inside the app theme. Callers build the launch intent
 * through createIntent, which carries the group id. onCreate sets up insets and composes content,
 * which reads the current user's theme setting and re-themes the screen whenever the stored
 * setting changes.
 */
package net.obsavan.android.ui.share.setting.mycolor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.storage.InsetsUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import app.repository.provider.SettingRepositoryHolder
import theme.AppTheme

class ShareGroupMyColorSettingActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context, groupId: Long): Intent {
            return Intent(context, ShareGroupMyColorSettingActivity::class.java).apply {
                // Whatever reads the group id back must use this exact key string; a missing extra
                // is not handled here.
                putExtra("key_group_id", groupId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.setUp(this)
        setContent { content() }
    }

    @Composable
    private fun content() {
        // The cast needs the application object to be a ZaimApplication, otherwise it throws
        // ClassCastException; the user id and repository are fetched again on each recomposition
        // of content.
        val userId = (application as ZaimApplication).currentUserId()
        val setting = SettingRepositoryHolder.getRepository(application)
        // Theme follows the stored setting, starting from its current value
        val themeSetting by setting.getThemeSettingFlow(userId)
            .collectAsStateWithLifecycle(initialValue = setting.getThemeSetting(userId))
        // The screen is called without arguments, so it relies on its own parameter defaults for
        // state.
        AppTheme(themeSetting) {
            ShareGroupMyColorSettingScreen()
        }
    }
}
