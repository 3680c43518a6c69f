/*
 * Builds a browser launcher from the current account's OAuth type and wraps it in a deep link
 * handler, reads premium status, starts the view model load, then sets Compose content that
 * follows the view model's state. Row taps go to the deep link handler in a coroutine tied to the
 * activity's lifecycle. The opinions toggle either opens the contact screen or opens the questions
 * URL with the same launcher.
 */
package net.obsavan.android.ui.questionnaire

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.core.net.toUri
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import alert.CustomTabsHelper
import app.account.web.BrowserLauncher
import app.deeplink.DeepLinkHandler
import app.repository.provider.UserRepositoryProvider
import app.storage.InsetsUtils
import app.theme.ZaimTheme
import app.viewmodel2.MainViewModelFactory
import kotlinx.coroutines.launch
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.view.ContactActivity

/**
 * The questionnaire list the navigation panel opens: hosts [QuestionnaireListScreen] over its view
 * model. A row opens its link as the notification list does; the opinions dialog's first option
 * opens the contact screen, its second the questions page.
 */
class QuestionnaireListActivity : BaseActivity() {

    /**
     * Built by the shared factory from the app's Application subclass; the instance survives
     * configuration changes, but load in onCreate runs again on every recreation.
     */
    private val viewModel: QuestionnaireListViewModel by viewModels {
        MainViewModelFactory(application as ZaimApplication)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.setupEdgeToEdge(this)
        val accountHelper = ZaimAccountManager.getInstance(this)
        // Null when no account is signed in, and the launcher factory then gets a null type.
        val oauthType = accountHelper.getCurrentAccount()?.let { accountHelper.getOAuthType(it) }
        val browserLauncher = BrowserLauncher.LauncherFactory(this, CustomTabsHelper(this)).createLauncher(oauthType)
        val deepLinkHandler = DeepLinkHandler(browserLauncher)
        // Read once on the main thread, so a premium purchase made while this screen is open hides
        // the ad only after recreation.
        val isPremium = UserRepositoryProvider.getUserRepository(this).findCurrentUserSync().isPremium
        viewModel.load()
        setContent {
            ZaimTheme {
                // collectAsStateWithLifecycle stops collecting while the activity is below
                // STARTED.
                val state by viewModel.uiState.collectAsStateWithLifecycle()
                QuestionnaireListScreen(
                    state = state,
                    onBack = { finish() },
                    onNotificationClick = { url ->
                        lifecycleScope.launch { deepLinkHandler.handle(url.toUri(), this@QuestionnaireListActivity) }
                    },
                    onToggle = { writeToSupport ->
                        if (writeToSupport) {
                            startActivity(ContactActivity.createIntent(this))
                        } else {
                            // The questions page opens as the link handler opens it (no sign-in key).
                            browserLauncher.openInCustomTabsOrBrowser(Constants.questionsUrl)
                        }
                    },
                    showAd = !isPremium,
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, QuestionnaireListActivity::class.java)
    }
}
