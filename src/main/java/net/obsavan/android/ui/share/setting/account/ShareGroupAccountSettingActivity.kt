/*
 * Hosts the share group account setting screen in Compose under the user's theme. Edge-to-edge
 * insets are applied before content is set. The theme name is read once synchronously as the
 * initial value and then follows the setting flow.
 */
package net.obsavan.android.ui.share.setting.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.storage.InsetsUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import app.repository.provider.SettingRepositoryHolder
import app.theme.ZaimTheme

class ShareGroupAccountSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.applyEdgeToEdge(this)
        setContent {
            val application = application as ZaimApplication
            val userId = application.userId
            val themeSettingRepository = SettingRepositoryHolder.getRepository(application)
            // Seeding with the synchronous getter gives the first frame a real theme rather than a
            // default, and the lifecycle-aware collect stops updates while the activity is
            // stopped.
            val themeName by themeSettingRepository.getThemeSettingFlow(userId).collectAsStateWithLifecycle(initialValue = themeSettingRepository.getThemeSetting(userId))
            ZaimTheme(
                themeName = themeName,
            ) {
                ShareGroupAccountSettingScreen()
            }
        }
    }

    companion object {
        /**
         * Puts the group id in the extras under "key_group_id"; the reader must use the same key
         * and a Long type.
         */
        fun createIntent(context: Context, groupId: Long): Intent {
            return Intent(context, ShareGroupAccountSettingActivity::class.java).apply {
                putExtra("key_group_id", groupId)
            }
        }
    }
}
