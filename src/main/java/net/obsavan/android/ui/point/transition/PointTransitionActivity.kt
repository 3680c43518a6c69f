/*
 * Reads the user's theme setting once, then builds the Compose content: the point transition
 * screen inside that theme, with Firebase analytics handed to it through a composition local.
 */
package net.obsavan.android.ui.point.transition

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import app.analytics.AnalyticsCompositionLocal
import app.analytics.FirebaseAnalyticsService
import app.repository.provider.SettingRepositoryHolder
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import theme.AppTheme

/** The points' total over time and each point balance (PointTransitionScreen). */
class PointTransitionActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, PointTransitionActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as ZaimApplication
        // This is read on the main thread before setContent, so a theme change made elsewhere
        // shows only after the activity is recreated.
        val themeName = SettingRepositoryHolder.getRepository(this).getThemeSetting(app.getUserId())
        setContent {
            CompositionLocalProvider(AnalyticsCompositionLocal provides FirebaseAnalyticsService(getAnalytics())) {
                AppTheme(themeName) {
                    PointTransitionScreen()
                }
            }
        }
    }
}
