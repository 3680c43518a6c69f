/*
 * Opens account pages of the service in a browser or Custom Tab, so the user lands on each page
 * through a one-time login link rather than by opening the page directly. Each entry point picks a
 * target URL and passes it to openCustomTabFlow or openBrowserLoginFlow. Those check the host with
 * isAllowedHost, then buildOneTimeUrl fetches a one-time key and wraps the target as the
 * redirect_url of a login link, which the BrowserLauncher primitives open. openRepeatScreen skips
 * both steps and calls openUrl directly.
 */
package app.account.web

import alert.AppPackageInfo
import alert.CustomTabsHelper
import android.content.Context
import android.net.Uri
import auth.ServerConfig
import net.obsavan.android.Constants
import net.obsavan.android.data.repository.OneTimeKeyRepository

class AccountPageOpener(
    context: Context,
    customTabsHelper: CustomTabsHelper,
    private val oneTimeKeyRepository: OneTimeKeyRepository,
) : BrowserLauncher(context, customTabsHelper) {

    /**
     * These values are computed once, when the companion is first initialized, from the base URL
     * ServerConfig holds at that moment.
     */
    companion object {
        private val changeEmailUrl = "${ServerConfig.instance.baseUrl}/home/users/change_email"
        private val changePasswordUrl = "${ServerConfig.instance.baseUrl}/home/users/change_password"
        private val twoFactorUrl = "${ServerConfig.instance.baseUrl}/home/two_factor"

        private val applicationsUrl = "${ServerConfig.instance.baseUrl}/home/applications"
    }

    // -------------------------------------------------------------------------
    // Core logic (URL building)
    // -------------------------------------------------------------------------

    private suspend fun buildOneTimeUrl(baseUrl: String): String {
        // A key is fetched on every call. This is a suspend call, so opening a page may wait on
        // the repository.
        val oneTimeKey = oneTimeKeyRepository.getOneTimeKey()?.oneTimeKey
        // For example, the two-factor URL gains "?tab=ignore". The whole resulting string is then
        // percent-encoded as a single query value below.
        val targetUrl = Uri.parse(baseUrl).buildUpon()
            .appendQueryParameter("tab", "ignore").build().toString()

        // The login link is the bare server base URL with id, onetime, device and redirect_url
        // appended in that order. The target page only travels inside redirect_url.
        return Uri.parse("${ServerConfig.instance.baseUrl}").buildUpon()
            .appendQueryParameter("id", AppPackageInfo.getCurrentUserId(context).toString())
            .appendQueryParameter("onetime", oneTimeKey)
            .appendQueryParameter("device", "android")
            .appendQueryParameter("redirect_url", targetUrl).build().toString()
    }

    // -------------------------------------------------------------------------
    // Security gate: only open URLs on the service host
    // -------------------------------------------------------------------------

    private fun isAllowedHost(url: String): Boolean {
        val uri = Uri.parse(url)
        val host = uri.host
        // A host of "service.example" or "a.service.example" passes. "otherservice.example" fails
        // because the suffix must start with a dot, and a URL with no host fails.
        return !host.isNullOrEmpty() && (host == "service.example" || host.endsWith(".service.example"))
    }

    // -------------------------------------------------------------------------
    // Open primitives (delegate to BrowserLauncher, gated by isAllowedHost)
    // -------------------------------------------------------------------------

    override suspend fun openBrowserLoginFlow(baseUrl: String) {
        // A rejected URL returns silently. The check runs before buildOneTimeUrl, so no key is
        // requested for it.
        if (!isAllowedHost(baseUrl)) return
        openExternalBrowser(buildOneTimeUrl(baseUrl))
    }

    /**
     * This is the same gate as the browser flow, but the link opens in a Custom Tab when possible.
     */
    override suspend fun openCustomTabFlow(baseUrl: String) {
        if (!isAllowedHost(baseUrl)) return
        openInCustomTabsOrBrowser(buildOneTimeUrl(baseUrl))
    }

    // -------------------------------------------------------------------------
    // Business entry points
    // -------------------------------------------------------------------------

    override suspend fun openEmailChange() {
        openCustomTabFlow(changeEmailUrl)
    }

    override suspend fun openPasswordChange() {
        // One path segment from ServerConfig is appended to the change-password URL before the
        // host check runs on the result.
        val authUrl = Uri.parse(changePasswordUrl).buildUpon()
            .appendPath(ServerConfig.instance.passwordChangePath).build().toString()
        openCustomTabFlow(authUrl)
    }

    override suspend fun openAccountSettings() {
        // Constant URLs go through the same host gate, so a constant pointing elsewhere opens
        // nothing.
        openCustomTabFlow(Constants.HOME_LEAVE_URL)
    }

    override suspend fun openSsoRegister() {
        openCustomTabFlow(applicationsUrl)
    }

    override suspend fun openRepeatScreen(repeat: Constants.Repeat) {
        when (repeat) {
            // Repeat screens are opened with a plain openUrl, with no host check and no one-time
            // key added here.
            Constants.Repeat.PAYMENT -> openUrl(Constants.repeatsUrl)
            Constants.Repeat.INCOME -> openUrl(Constants.repeatsIncomeUrl)
            Constants.Repeat.TRANSFER -> openUrl(Constants.repeatsTransferUrl)
        }
    }

    override suspend fun openHelpPage() {
        openCustomTabFlow(Constants.HOME_RESET_URL)
    }

    override suspend fun openTotpStart() {
        openCustomTabFlow(twoFactorUrl)
    }
}
