package net.obsavan.android.ui.home.setting.trend

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.homesetting.trend.HomeTrendSettingScreen
import app.repository.provider.SettingRepositoryHolder
import app.theme.ZaimTheme
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity

/**
 * Hosts the home trend setting screen; the screen itself sets RESULT_OK and finishes after saving.
 */
class HomeTrendSettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val application = application as ZaimApplication
            val theme by SettingRepositoryHolder.getRepository(application)
                .getThemeSettingFlow(application.getThemeId())
                .collectAsState("default")
            ZaimTheme(theme) {
                HomeTrendSettingScreen(onHintClick = {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Constants.MANUALS_URL)))
                })
            }
        }
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, HomeTrendSettingActivity::class.java)
    }
}
