/*
 * Hosts a Compose screen whose body comes from PaymentScheduleDiscovery.content(), wrapped in
 * ZaimTheme. onCreate sets up insets and installs PaymentScheduleContent, which observes the
 * stored theme setting and supplies an analytics service to the tree through
 * AnalyticsCompositionLocal before ScreenTitle applies the theme.
 */
package net.obsavan.android.ui.balance.paymentschedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.storage.InsetsUtils
import app.theme.ZaimTheme
import app.firebase.AppContextHolder
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import app.repository.provider.SettingRepositoryHolder
import logging.Logger
import app.analytics.AnalyticsCompositionLocal
import app.analytics.FirebaseAnalyticsService
import paymentschedule.PaymentScheduleDiscovery

class PaymentScheduleActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    Logger.getInstance(AppContextHolder).d("D/PaymentScheduleActivity onCreate")
    super.onCreate(savedInstanceState)
    InsetsUtils.setup(this)
    setContent {
      PaymentScheduleContent(this)
    }
  }

  companion object {
    /**
     * Builds an explicit intent with no extras, which callers pass to startActivity to open this
     * screen.
     */
    fun newIntent(context: Context): Intent {
      return Intent(context, PaymentScheduleActivity::class.java)
    }
  }
}

@Composable
private fun PaymentScheduleContent(activity: PaymentScheduleActivity) {
  val themeId = (activity.application as ZaimApplication).themeId
  val repository = SettingRepositoryHolder.getRepository(activity.application)
  // The synchronous getThemeSetting value is the initial state, so the first frame is already
  // themed before the flow emits; each later emission recomposes with the new theme.
  val existingThemeId by repository.getThemeSettingFlow(themeId).collectAsState(
    repository.getThemeSetting(themeId)
  )
  CompositionLocalProvider(AnalyticsCompositionLocal provides FirebaseAnalyticsService(activity.getAnalytics())) {
    ScreenTitle(existingThemeId)
  }
}

@Composable
private fun ScreenTitle(existingThemeId: String) {
  ZaimTheme(themeName = existingThemeId, content = PaymentScheduleDiscovery.content())
}
