package app.account.web

import alert.CustomTabsHelper
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.repository.provider.OneTimeKeyRepositoryProvider
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.rx2.rxCompletable
import net.obsavan.android.Constants
import net.obsavan.android.data.helper.OAuthType

/**
 * Handles opening web-based account management pages in the appropriate browser context.
 *
 * Subclasses implement the provider-specific login flows:
 * - [AccountPageOpener]
 * - [OneTimeKeyBrowserLauncher]: signs in with a one-time key before opening the page
 */
abstract class BrowserLauncher(
    protected val context: Context,
    private val customTabsHelper: CustomTabsHelper
) {

    abstract suspend fun openBrowserLoginFlow(url: String)

    abstract suspend fun openCustomTabFlow(url: String)

    abstract suspend fun openEmailChange()

    abstract suspend fun openPasswordChange()

    abstract suspend fun openAccountSettings()

    abstract suspend fun openSsoRegister()

    abstract suspend fun openRepeatScreen(repeat: Constants.Repeat)

    abstract suspend fun openHelpPage()

    /** Opens the TOTP 2-step verification setup page in a Custom Tabs / external browser context. */
    abstract suspend fun openTotpStart()

    // --- Custom Tabs browser helpers ---

    /**
     * Opens a URL. Routes to the appropriate login flow based on URL:
     * - URLs containing "view=browser" → external browser login flow
     * - All other URLs → Custom Tab login flow
     */
    suspend fun openUrl(url: String) {
        // A plain substring test, so "view=browser" anywhere in the URL, including inside another
        // parameter's value, picks the external browser.
        if (url.contains("view=browser")) {
            openBrowserLoginFlow(url)
        } else {
            openCustomTabFlow(url)
        }
    }

    /**
     * Rx wrapper for [openCustomTabFlow] — subscribes on IO, observes on the main thread.
     */
    fun openUrlRx(url: String): Completable =
        rxCompletable { openCustomTabFlow(url) }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Opens the given URL without a login flow: URLs containing "view=browser" go to the
     * external browser, all others to Custom Tabs.
     */
    fun handleUrl(url: String) {
        // Same "view=browser" routing as openUrl, but without building a login URL first.
        if (url.contains("view=browser")) {
            openExternalBrowser(url)
            return
        }

        openInCustomTabsOrBrowser(url)
    }

    private fun startViewIntent(url: String) {
        // An empty URL is ignored instead of starting an ACTION_VIEW intent with empty data.
        if (url.length == 0) return

        // No NEW_TASK flag is set, so this relies on context being able to start activities
        // directly.
        context.startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse(url) })
    }

    /**
     * Opens the given URL in an external browser app.
     */
    fun openExternalBrowser(url: String) {
        startViewIntent(url)
    }

    /**
     * Opens a URL in Chrome Custom Tabs or an external browser as a fallback.
     */
    fun openInCustomTabsOrBrowser(url: String) {
        // Falls back to a plain ACTION_VIEW intent when Custom Tabs are unavailable, so the URL
        // still opens.
        if (customTabsHelper.isBound) {
            customTabsHelper.openUrl(url)
        } else {
            startViewIntent(url)
        }
    }

    // --- Shared utilities ---

    companion object {
        /** Returns an Intent that opens this app's page on the Play Store. */
        fun createPlayStoreIntent(): Intent {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=net.obsavan.android")
            return intent
        }
    }

    /**
     * Picks the launcher from the OAuth type: KUFU_ID gets the one-time-key sign-in flow, any
     * other value including null gets AccountPageOpener.
     */
    class LauncherFactory(
        private val context: Context,
        private val customTabsHelper: CustomTabsHelper
    ) {
        fun createLauncher(type: OAuthType?): BrowserLauncher {
            // The repository is fetched for both launcher kinds and passed to whichever one is
            // built.
            val oneTimeKeyRepository = OneTimeKeyRepositoryProvider
                .getOneTimeKeyRepository(context)

            return when (type) {
                OAuthType.KUFU_ID -> OneTimeKeyBrowserLauncher(context, customTabsHelper, oneTimeKeyRepository)
                else -> AccountPageOpener(context, customTabsHelper, oneTimeKeyRepository)
            }
        }
    }
}
