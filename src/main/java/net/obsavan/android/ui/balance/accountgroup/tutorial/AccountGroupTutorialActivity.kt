/*
 * Shows the account group tutorial in Compose, using the theme from the user's stored setting. The
 * premium flag comes from a PremiumViewModel created through the shared app factory and is
 * collected as Compose state, so the screen recomposes when premium status changes. Creating
 * finishes the tutorial after opening the editor, so back does not return to it. The premium
 * button leaves the tutorial on the back stack.
 */
package net.obsavan.android.ui.balance.accountgroup.tutorial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import app.tag.AccountGroupTutorialScreen
import app.tag.PremiumViewModel
import app.repository.provider.SettingRepositoryHolder
import app.theme.ZaimTheme
import app.viewmodel2.MainViewModelFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.ui.balance.accountgroup.edit.AccountGroupEditActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity

/**
 * The account group tutorial (AccountGroupTutorialScreen): creating goes on to a new group, the
 * premium button to the premium screen.
 */
class AccountGroupTutorialActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, AccountGroupTutorialActivity::class.java)

        /**
         * Same intent as newIntent, under another name.
         */
        fun createIntent(context: Context): Intent = newIntent(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as ZaimApplication
        val premiumViewModel = ViewModelProvider(this, MainViewModelFactory.getInstance(app))[PremiumViewModel::class.java]
        // Read once here. A theme change made while the tutorial is open is not applied until the
        // activity is recreated.
        val themeName = SettingRepositoryHolder.getRepository(this).getThemeSetting(app.getUserId())
        setContent {
            val isPremium by premiumViewModel.premium.collectAsState()
            ZaimTheme(themeName = themeName) {
                AccountGroupTutorialScreen(
                    isPremium = isPremium,
                    onCreateClicked = {
                        startActivity(AccountGroupEditActivity.newIntent(this, AccountGroupEditActivity.EditMode.create()))
                        finish()
                    },
                    onCancelClicked = { finish() },
                    onPremiumClicked = {
                        startActivity(BillingPremiumActivity.createIntent(this, "account_group_tutorial"))
                    },
                )
            }
        }
    }
}
