package net.obsavan.android.helper

import alert.CustomTabsHelper
import android.content.Context
import android.content.Intent
import android.net.Uri
import auth.ServerConfig

/**
 * Opens web addresses for a screen: in the external browser, in a custom tab, or in a custom tab
 * after signing in with a one-time key.
 */
class SignInRequester(private val context: Context) {

    fun openExternalBrowser(url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    fun openCustomTab(customTabsHelper: CustomTabsHelper, url: String) {
        customTabsHelper.openUrl(url)
    }

    /**
     * The one-time sign-in address carries the key and goes on to url once signed in, the same
     * form as app.account.web.OneTimeKeyBrowserLauncher builds.
     */
    fun openWithOneTimeKey(customTabsHelper: CustomTabsHelper, url: String, oneTimeKey: String) {
        val signInUrl = Uri.parse(ONETIME_SIGNIN_URL).buildUpon()
            .appendQueryParameter("token", oneTimeKey)
            .appendQueryParameter("client_id", ServerConfig.getClientId())
            .appendQueryParameter("redirect_url", url)
            .build().toString()
        customTabsHelper.openUrl(signInUrl)
    }

    companion object {
        private const val ONETIME_SIGNIN_URL = "https://id.account.example/signin/onetime"
    }
}
