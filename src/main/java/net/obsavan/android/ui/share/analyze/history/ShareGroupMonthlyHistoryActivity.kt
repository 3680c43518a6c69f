/*
 * Launches and hosts the share group monthly history screen. newIntent checks its arguments and
 * puts the group id, month, display type and category name into intent extras under string keys,
 * and whatever reads them must use the same keys exactly. onCreate applies window insets and then
 * sets Compose content. That content tracks the theme setting, provides a Firebase analytics
 * service through LocalAnalytics and draws ShareGroupMonthlyHistoryScreen inside ZaimTheme.
 */
package net.obsavan.android.ui.share.analyze.history

import app.analytics.FirebaseAnalyticsService
import app.analytics.LocalAnalytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.storage.InsetsUtils
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import org.joda.time.YearMonth
import app.repository.provider.SettingRepositoryHolder
import app.theme.ZaimTheme

class ShareGroupMonthlyHistoryActivity : BaseActivity() {

    companion object {
        /**
         * Throws IllegalArgumentException before any Intent is built when the display type is
         * CATEGORY and categoryName is null or empty, for example "". ALL and HIDDEN accept any
         * categoryName, including null, and that value is still stored as an extra.
         */
        fun newIntent(
            context: Context,
            shareGroupId: Long,
            targetMonth: YearMonth,
            displayType: DisplayType,
            categoryName: String? = null,
        ): Intent {
            // displayType が CATEGORY の場合、categoryName が必須
            if (displayType == DisplayType.CATEGORY && categoryName.isNullOrEmpty()) {
                throw IllegalArgumentException("categoryName is required when displayType is CATEGORY")
            }

            return Intent(context, ShareGroupMonthlyHistoryActivity::class.java).apply {
                putExtra("key_share_group_id", shareGroupId)
                // YearMonth and the DisplayType enum are stored as Serializable extras, so the
                // reading side must fetch them as Serializable and cast them back.
                putExtra("key_target_month", targetMonth)
                putExtra("key_display_type", displayType)
                putExtra("key_category_name", categoryName)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.applyInsets(this)
        setContent {
            val themeType = (application as ZaimApplication).getThemeType()
            val repository = SettingRepositoryHolder.getRepository(application)
            // Starts from the setting read synchronously so the first frame already has a theme.
            // It then follows the flow only while the lifecycle is at least STARTED.
            val theme by repository.getThemeSettingFlow(themeType).collectAsStateWithLifecycle(
                initialValue = repository.getThemeSetting(themeType)
            )
            // The provider wraps the theme and the screen, so every composable below can read
            // LocalAnalytics.
            CompositionLocalProvider(LocalAnalytics provides FirebaseAnalyticsService(getAnalytics())) {
                ZaimTheme(theme) {
                    ShareGroupMonthlyHistoryScreen()
                }
            }
        }
    }
}
