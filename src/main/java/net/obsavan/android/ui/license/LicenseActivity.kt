/*
 * Shows the license screen in Compose, themed by the current user's theme setting, with analytics
 * supplied through a composition local. The setting flow is collected with lifecycle awareness,
 * starting from the value read synchronously, so the first frame already has a theme.
 */
package net.obsavan.android.ui.license

import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.analytics.FirebaseAnalyticsService
import app.analytics.LocalAnalytics

import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity

import repositories.getSettingRepository

import screens.LicenseScreen

import app.storage.InsetsUtils.configureInsets as configureActivity

class LicenseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the insets setup is done before any content is set.
        configureActivity(this)
        setContent {
            val userId = (application as ZaimApplication).currentUserId
            val repository = getSettingRepository(application)
            val themeSetting by repository.getThemeSettingFlow(userId)
                .collectAsStateWithLifecycle(repository.getThemeSetting(userId))
            // Code below reads LocalAnalytics and gets a service wrapping this activity's
            // analytics instance.
            CompositionLocalProvider(LocalAnalytics provides FirebaseAnalyticsService(analytics)) {
                // The second argument the decompiled call showed was Compose's own state word, not
                // a value of the screen.
                LicenseScreen(themeSetting)
            }
        }
    }

    companion object
}
