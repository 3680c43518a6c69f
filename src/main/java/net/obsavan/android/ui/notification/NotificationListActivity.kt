/*
 * Shows the notification list as a Compose screen. onCreate turns on edge-to-edge drawing, then
 * composes NotificationListScreen inside ZaimTheme, with an analytics service backed by Firebase
 * supplied to the whole composition. Other screens open it through the Intent that createIntent
 * builds.
 */
package net.obsavan.android.ui.notification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import app.analytics.AnalyticsCompositionLocal
import app.analytics.FirebaseAnalyticsService
import app.storage.InsetsUtils
import app.theme.ZaimTheme
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import net.obsavan.android.activity.BaseActivity

/** The notification list: hosts [NotificationListScreen] and its view model. */
class NotificationListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.setupEdgeToEdge(this)
        setContent {
            // The analytics service is provided outside the theme, so NotificationListScreen and
            // everything it composes can read AnalyticsCompositionLocal.
            CompositionLocalProvider(AnalyticsCompositionLocal provides FirebaseAnalyticsService(Firebase.analytics)) {
                ZaimTheme {
                    NotificationListScreen()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, NotificationListActivity::class.java)
    }
}
