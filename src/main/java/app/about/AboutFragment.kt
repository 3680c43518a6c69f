/*
 * Shows the about screen as a preference list whose entries open web pages, the Play Store app or
 * the license screen. onCreate resolves the current account's OAuth type and builds a web content
 * launcher from it, while onCreatePreferences inflates the preference XML, routes the click of
 * each listed key to this fragment and fills the version summary. onPreferenceClick maps each item
 * key to a URL or an intent, then hands any URL to the launcher, using the external browser for
 * the Twitter link alone. System bar insets are applied as left, right and bottom padding on the
 * list.
 */
package app.about

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import alert.CustomTabsHelper
import alert.LockScreenManager
import alert.AppPackageInfo.getVersionName
import app.account.web.BrowserLauncher as WebContentLauncher
import app.res.ResourceIdsSeries
import app.storage.getSystemBarInsets as toInsets
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.Constants
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.ui.license.LicenseActivity

/**
 * アプリについて画面のフラグメント
 */
class AboutFragment : PreferenceFragmentCompat(), Preference.OnPreferenceClickListener {

    private val dialogHandler = DialogHandler()

    /**
     * Created on first access, which happens in onCreate when the launcher factory receives it;
     * requireContext throws if it is accessed before the fragment is attached.
     */
    private val adapter: CustomTabsHelper by lazy {
        CustomTabsHelper(requireContext(), this)
    }

    /**
     * Assigned only in onCreate; onPreferenceClick depends on it, which works because clicks can
     * arrive only after the view exists.
     */
    private lateinit var webContentLauncher: WebContentLauncher

    /**
     * バージョン表記を設定
     */
    private fun setVersionSummary() {
        // バージョンを取得
        val currentActivity = requireActivity()
        val version = getVersionName(currentActivity)
        // 設定
        val versionPref = findPreference<Preference>("version")
        // If the XML has no "version" preference, the summary is simply not set.
        versionPref?.summary = version
    }

    /**
     * プリファレンスを設定
     */
    private fun registerPreferenceListeners() {
        // xml
        val resId = ResourceIdsSeries.aboutPreferences
        // Must run before the findPreference calls below, which return null and register nothing
        // for keys that are not yet inflated.
        addPreferencesFromResource(resId)

        // イベント
        findPreference<Preference>("version")?.onPreferenceClickListener = this
        findPreference<Preference>("write_review")?.onPreferenceClickListener = this
        findPreference<Preference>("twitter_link")?.onPreferenceClickListener = this
        findPreference<Preference>("company_link")?.onPreferenceClickListener = this
        findPreference<Preference>("tos_link")?.onPreferenceClickListener = this
        findPreference<Preference>("privacy_link")?.onPreferenceClickListener = this
        findPreference<Preference>("outside_services_link")?.onPreferenceClickListener = this
        findPreference<Preference>("commercial_link")?.onPreferenceClickListener = this
        findPreference<Preference>("license_link")?.onPreferenceClickListener = this
    }

    /**
     * Applies window insets to adjust the padding of the view.
     *
     * This method adds a listener to apply the window insets to the view's padding.
     * It ensures that the view's padding is adjusted according to the system is elements such as
     * the status bar and navigation bar.
     *
     * @param view The view to which the window insets will be applied.
     */
    private fun applyWindowInsets(view: View) {
        // SafeAreaを適用する
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
            // ステータスバーとナビゲーションバーのインセットを取得
            val systemBarsInsets = windowInsets.toInsets()

            // 左右と下側にインセット分のPaddingをつける
            val listView = listView
            // Padding goes on the inner list rather than the root view and keeps the current top
            // padding; for example insets of left 0, right 0, bottom 48 give the list padding 0,
            // unchanged top, 0, 48.
            listView.setPadding(
                systemBarsInsets.left,
                listView.paddingTop,
                systemBarsInsets.right,
                systemBarsInsets.bottom
            )
            // Returning the insets unconsumed lets child views still receive them.
            windowInsets
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // リスナーを設定
        registerPreferenceListeners()

        // バージョン表記の設定
        setVersionSummary()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/AboutZaimFragment onCreate")

        // PreferenceFragmentCompat calls onCreatePreferences from super.onCreate, so the screen
        // and its click listeners are set up before the launcher below.
        super.onCreate(savedInstanceState)

        dialogHandler.setFragmentManager(childFragmentManager)

        val accountManager = ZaimAccountManager.getInstance(requireContext())
        // Throws IllegalArgumentException when there is no current account, so this screen cannot
        // be created without one.
        val account = requireNotNull(accountManager.getCurrentAccount())
        val currentOAuthType = accountManager.getOAuthType(account)

        // The launcher variant is chosen by the OAuth type of the current account.
        webContentLauncher = WebContentLauncher.LauncherFactory(this.requireContext(), adapter)
            .createLauncher(currentOAuthType)
    }

    override fun onPause() {
        super.onPause()
        // Paired with resume in onResume.
        dialogHandler.pause()
    }

    // region preference.OnPreferenceClickListener

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Stays null for the license item, for unknown keys and after the Play Store app opens,
        // which skips the browser step at the end.
        var url: String? = null
        when (preference.key) {
            "version" ->
                // 変更点のサイトを開く
                url = Constants.WHATSNEW_URL + "&version=4.51.0"

            "write_review" -> {
                // Web fallback, kept only if the market intent below fails to start.
                url =
                    "https://play.google.com/store/apps/details?id=com.example.app" // GooglePlayのURL
                try {
                    val marketIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.example.app")
                    )
                    // GooglePlayを開く
                    startActivity(marketIntent)
                    // Clearing the URL stops the store page from also opening in the browser once
                    // the Play Store app has started.
                    url = null
                } catch (ignored: ActivityNotFoundException) {
                }
            }

            "twitter_link" -> url = "https://twitter.com/exampleapp"

            "company_link" -> url = "https://company.example/"

            "privacy_link" -> url = "https://company.example/service-privacypolicy"

            "tos_link" -> url = Constants.TOS_URL

            "outside_services_link" -> url = "https://company.example/external-service?tab=ignore"

            "commercial_link" -> url = Constants.COMMERCIAL_URL

            "license_link" -> run {
                val intent = Intent(context, LicenseActivity::class.java)
                startActivity(intent)
            }
        }
        // Null and empty URLs both fall through without opening anything.
        if (url?.isNotEmpty() == true) {
            // Set only when a URL is about to be opened, so the license screen and the Play Store
            // app path leave it unchanged.
            LockScreenManager.skipLock = true
            // Matched by exact string equality with the literal above, so both must change
            // together.
            if (url == "https://twitter.com/exampleapp") {
                // Twitterのみは外部ブラウザで開く
                webContentLauncher.openExternalBrowser(url)
            } else {
                webContentLauncher.openInCustomTabsOrBrowser(url)
            }
        }
        // Returning false reports the click as not handled by the listener, leaving the
        // preference's default click handling to run.
        return false
    }

    // endregion

    override fun onResume() {
        super.onResume()
        dialogHandler.resume()
    }

    // region LifeCycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here because the listener reads listView, which exists once the view is
        // created.
        applyWindowInsets(view)
    }

    // endregion

    companion object {
        /**
         * フラグメントを生成
         */
        fun newInstance(): AboutFragment {
            // 引数
            val args = Bundle()
            // 返す
            val fragment = AboutFragment()
            // Arguments are an empty Bundle; nothing in this fragment reads them.
            fragment.arguments = args
            return fragment
        }
    }
}
