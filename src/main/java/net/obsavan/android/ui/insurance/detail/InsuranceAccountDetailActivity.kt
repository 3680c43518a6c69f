/*
 * The two factories put either a whole account or a single insurance under the same account extra,
 * each with a title. onCreate reads the current user's theme setting. It then sets a Compose tree
 * that provides Firebase analytics and applies that theme. The screen composable takes no
 * arguments, so nothing is passed to it directly from this activity.
 */
package net.obsavan.android.ui.insurance.detail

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
import net.obsavan.android.data.model.InsuranceAccountModel
import theme.AppTheme

/**
 * An insurance account with its insurances, or one insurance (InsuranceAccountDetailScreen); the
 * extras reach InsuranceDetailViewModel through its saved state.
 */
class InsuranceAccountDetailActivity : BaseActivity() {

    companion object {
        /**
         * One key serves two kinds of value: an InsuranceAccountModel or an
         * InsuranceAccountModel.Insurance. Whatever reads it has to tell which one was put.
         */
        private const val EXTRA_ACCOUNT = "param_insurance_account"
        private const val EXTRA_TITLE = "param_insurance_title"

        /** The account's own name is the title. */
        fun newIntent(context: Context, insuranceAccount: InsuranceAccountModel): Intent =
            Intent(context, InsuranceAccountDetailActivity::class.java)
                .putExtra(EXTRA_ACCOUNT, insuranceAccount)
                .putExtra(EXTRA_TITLE, insuranceAccount.name)

        /** One insurance, shown under its account's name. */
        fun createIntent(context: Context, title: String, insurance: InsuranceAccountModel.Insurance): Intent =
            Intent(context, InsuranceAccountDetailActivity::class.java)
                .putExtra(EXTRA_ACCOUNT, insurance)
                .putExtra(EXTRA_TITLE, title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as ZaimApplication
        // The theme is read once, before setContent, so a theme change made while this screen is
        // open applies only after it is recreated.
        val themeName = SettingRepositoryHolder.getRepository(this).getThemeSetting(app.getUserId())
        setContent {
            // Provided outside AppTheme, so every composable beneath it, the screen included, can
            // log through the analytics local.
            CompositionLocalProvider(AnalyticsCompositionLocal provides FirebaseAnalyticsService(getAnalytics())) {
                AppTheme(themeName) {
                    InsuranceAccountDetailScreen()
                }
            }
        }
    }
}
