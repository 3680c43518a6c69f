/*
 * Wraps each account page in a one-time-key sign-in link before opening it. Every open method
 * funnels into openCustomTabFlow or openBrowserLoginFlow: the target's host is checked, then
 * buildLoginUrl fetches a fresh key and nests the target as the redirect. openRepeatScreen instead
 * goes through the inherited openUrl, which picks between those two flows by looking for
 * "view=browser". A URL whose host fails the check is dropped silently, with no error and no
 * browser.
 */
package app.account.web

import alert.CustomTabsHelper
import android.content.Context
import android.net.Uri
import auth.ServerConfig
import net.obsavan.android.Constants
import net.obsavan.android.data.repository.OneTimeKeyRepository

/**
 * Browser launcher that signs in with a one-time key before opening account pages.
 */
class OneTimeKeyBrowserLauncher(
    context: Context,
    customTabsHelper: CustomTabsHelper,
    private val oneTimeKeyRepository: OneTimeKeyRepository
) : BrowserLauncher(context, customTabsHelper) {

    /**
     * These values are computed once, when the companion is first initialised. A later change to
     * the ID base URL in ServerConfig is not picked up.
     */
    companion object {
        private const val ONETIME_SIGNIN_URL = "https://id.account.example/signin/onetime"
        private val EMAIL_CHANGE_URL = ServerConfig.getIdBaseUrl() + "/account/email/change/request"
        private val PASSWORD_CHANGE_URL = ServerConfig.getIdBaseUrl() + "/account/password/change/request"
        private val TOTP_START_URL = ServerConfig.getIdBaseUrl() + "/account/totp/start"
        private val SSO_REGISTER_URL = ServerConfig.getIdBaseUrl() + "/account/sso/register/request"
    }

    private suspend fun buildLoginUrl(url: String): String {
        // Suspends for a new key on every call. If the repository throws, the exception reaches
        // the caller and nothing is opened.
        val key = oneTimeKeyRepository.getKufuOneTimeKey().oneTimeKey

        val afterLogin = Uri.parse(url).buildUpon()
            .appendQueryParameter("tab", "ignore")
            .appendQueryParameter("force_login", "true")
            .build().toString()

        return Uri.parse(ONETIME_SIGNIN_URL).buildUpon()
            .appendQueryParameter("token", key)
            .appendQueryParameter("client_id", ServerConfig.getClientId())
            .appendQueryParameter("redirect_url", afterLogin)
            .build().toString()
    }

    /**
     * The dot boundary accepts a.account.example and account.example but rejects
     * myaccount.example. A URL with no host, such as a relative path, returns false.
     */
    private fun isAllowedHost(url: String): Boolean {
        val host = Uri.parse(url).host ?: return false
        return host.isNotEmpty() && listOf("household.example", "account.example").any { domain ->
            host == domain || host.endsWith(".$domain")
        }
    }

    override suspend fun openBrowserLoginFlow(url: String) {
        // The host is checked before buildLoginUrl runs, so no key is fetched for a rejected URL.
        if (!isAllowedHost(url)) return
        openExternalBrowser(buildLoginUrl(url))
    }

    override suspend fun openCustomTabFlow(url: String) {
        if (!isAllowedHost(url)) return
        openInCustomTabsOrBrowser(buildLoginUrl(url))
    }

    override suspend fun openEmailChange() {
        openCustomTabFlow(EMAIL_CHANGE_URL)
    }

    override suspend fun openPasswordChange() {
        openCustomTabFlow(PASSWORD_CHANGE_URL)
    }

    override suspend fun openAccountSettings() {
        openCustomTabFlow(Constants.leaveUrl)
    }

    override suspend fun openSsoRegister() {
        openCustomTabFlow(SSO_REGISTER_URL)
    }

    override suspend fun openRepeatScreen(repeat: Constants.Repeat) {
        when (repeat) {
            Constants.Repeat.PAYMENT -> openUrl(Constants.repeatsContentBase)
            Constants.Repeat.INCOME -> openUrl(Constants.repeatsContentIncomeUrl)
            Constants.Repeat.TRANSFER -> openUrl(Constants.repeatsContentTransferUrl)
        }
    }

    override suspend fun openHelpPage() {
        openCustomTabFlow(Constants.resetUrl)
    }

    override suspend fun openTotpStart() {
        openCustomTabFlow(TOTP_START_URL)
    }
}
