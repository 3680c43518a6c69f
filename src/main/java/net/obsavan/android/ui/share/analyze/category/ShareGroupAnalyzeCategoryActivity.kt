/*
 * Builds the share-group category analysis screen for a given group and month. The launcher intent
 * carries the group id and target month as extras. On creation the activity applies insets, then
 * renders the screen inside the user's stored theme and an analytics provider, so everything below
 * can read both without taking them as parameters.
 */
package net.obsavan.android.ui.share.analyze.category

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.storage.InsetsUtils
import app.theme.ZaimTheme
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import app.repository.provider.SettingRepositoryHolder
import org.joda.time.YearMonth
import app.analytics.FirebaseAnalyticsService
import app.analytics.LocalAnalytics

class ShareGroupAnalyzeCategoryActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys are plain string literals, so whatever reads them back must use exactly
         * the same strings. YearMonth goes in as a Serializable extra.
         */
        fun newIntent(context: Context, shareGroupId: Long, targetDate: YearMonth): Intent {
            val intent = Intent(context, ShareGroupAnalyzeCategoryActivity::class.java)
            intent.putExtra("key_share_group_id", shareGroupId)
            intent.putExtra("key_target_date", targetDate)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.applyInsets(this)

        setContent {
            val userId = (application as ZaimApplication).getUserId()
            val repository = SettingRepositoryHolder.getRepository(application)
            // Seeding the state with the synchronously read setting lets the first frame already
            // use the stored theme. Later emissions switch the theme live, and collection pauses
            // while the lifecycle is below STARTED.
            val theme by repository.getThemeSettingFlow(userId).collectAsStateWithLifecycle(
                initialValue = repository.getThemeSetting(userId)
            )
            // Descendants get analytics through LocalAnalytics rather than through parameters.
            // Without this provider they would not see this instance.
            CompositionLocalProvider(
                LocalAnalytics provides FirebaseAnalyticsService(getAnalytics())
            ) {
                ZaimTheme(theme) {
                    ShareGroupAnalyzeCategoryScreen()
                }
            }
        }
    }
}
