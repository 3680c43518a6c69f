/*
 * Hosts the money-trend settings Compose screen in the app theme after InsetsUtils.setup. It takes
 * no extras, and its intent carries only the class.
 */
package net.obsavan.android.ui.home.setting.trend

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import app.homesetting.trend.HomeTrendSettingScreen
import app.storage.InsetsUtils
import net.obsavan.android.activity.BaseActivity
import theme.AppTheme

/** Hosts the money-trend settings screen the home tab opens; RESULT_OK when the settings were saved. */
class HomeTrendSettingActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, HomeTrendSettingActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Insets are set up before the content is set, in the same order as the category picker.
        InsetsUtils.setup(this)
        setContent {
            AppTheme {
                HomeTrendSettingScreen(onHintClick = {})
            }
        }
    }
}
