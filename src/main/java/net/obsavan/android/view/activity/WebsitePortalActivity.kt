/*
 * Shows a portal screen for one website, whose name, API flag and login URL arrive as Intent
 * extras. onCreate binds a custom tabs helper, builds a browser launcher from the current
 * account's OAuth type, inflates the card layout, and wires the toolbar and three click targets.
 * Tapping the top panel opens the login URL with an ACTION_VIEW Intent. The bottom panel opens a
 * fixed help URL through the launcher for API websites and closes the screen otherwise. The helper
 * bound in onCreate is unbound in onDestroy.
 */
package net.obsavan.android.view.activity

import android.accounts.Account
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import alert.CustomTabsHelper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.binding.CardDetailBinding2 as CardDetailBinding
import androidx.core.graphics.Insets as Insets2
import kotlinx.coroutines.launch
import net.obsavan.android.Constants
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.helper.OAuthType
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.view.ContactActivity
import res.R
import app.storage.InsetsUtils
import app.account.web.BrowserLauncher

/**
 * Activity for website portal with login and API information.
 */
class WebsitePortalActivity : BaseActivity() {

    /**
     * Bound in onCreate and unbound in onDestroy; the launcher built in onCreate receives this
     * same instance.
     */
    private lateinit var customTabsHelper: CustomTabsHelper
    private lateinit var webContentLauncher: BrowserLauncher

    /**
     * Configure edge-to-edge insets for the activity
     */
    private fun setupInsets(binding: CardDetailBinding) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyWindowInsets(binding, view, insets)
        }
    }

    /**
     * The toolbar takes the top inset and the scroll view takes the bottom one, while both take
     * left and right, so scrolled content stays clear of the navigation bar. The insets are
     * returned unconsumed.
     */
    private fun applyWindowInsets(
        binding: CardDetailBinding,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val systemBars: Insets2 = InsetsUtils.toInsets(insets)
        binding.toolbar.apply {
            updatePadding(
                left = systemBars.left,
                top = systemBars.top,
                right = systemBars.right
            )
        }
        binding.scrollView.apply {
            updatePadding(
                left = systemBars.left,
                right = systemBars.right,
                bottom = systemBars.bottom
            )
        }
        return insets
    }

    private fun closeOnNavigate(activity: WebsitePortalActivity, view: View) {
        activity.finish()
    }

    private fun openLoginUrl(activity: WebsitePortalActivity, view: View) {
        // Uses the same key as INTENT_LOGIN_URL. When createIntent was given a null login URL,
        // this yields null and the tap does nothing.
        activity.intent.getStringExtra("login_url")?.let { url ->
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    private fun onPortalButtonClick(isApiWebsite: Boolean, activity: WebsitePortalActivity, view: View) {
        if (isApiWebsite) {
            // Launched in lifecycleScope, so the coroutine is cancelled when the activity is
            // destroyed.
            activity.lifecycleScope.launch {
                try {
                    activity.webContentLauncher.openUrl(Constants.question1042Url)
                } catch (e: Exception) {
                    // Ignore failures while opening the URL
                }
            }
        } else {
            // For non-API websites, the bottom panel behaves like the navigation arrow.
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/WebsitePortalActivity onCreate")
        super.onCreate(savedInstanceState)
        InsetsUtils.enableEdgeToEdge(this)

        // Initialize custom tabs helper
        customTabsHelper = CustomTabsHelper(this)
        // Bound before the launcher factory receives it.
        customTabsHelper.bind()

        // Get current account and setup content launcher
        val zaimAccountManager = ZaimAccountManager.getInstance(this)
        val account: Account? = zaimAccountManager.getCurrentAccount()
        // With no current account, the OAuth type stays null and is still passed to
        // createLauncher.
        val oAuthType: OAuthType? = account?.let { zaimAccountManager.getOAuthType(it) }
        // Must be assigned before the click listeners below can fire, because onPortalButtonClick
        // reads it.
        webContentLauncher = BrowserLauncher.LauncherFactory(this, customTabsHelper).createLauncher(oAuthType)

        // Inflate layout with binding
        val binding = CardDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupInsets(binding)

        // Configure toolbar
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation)
        binding.toolbar.setNavigationOnClickListener { closeOnNavigate(this, it) }
        // If the extra is missing, the title is set to null.
        supportActionBar?.title = getIntent().getStringExtra("website_name")

        // Setup subtitle for API websites
        val isApiWebsite = getIntent().getBooleanExtra("is_api_website", false)
        // Without the flag, the subtitle keeps the text defined in the layout.
        if (isApiWebsite) {
            binding.subtitle.text = getText(R.string.website_portal_api_description)
        }

        // Setup click listeners
        binding.topPanel.setOnClickListener { openLoginUrl(this, it) }
        binding.bottomPanel.setOnClickListener { onPortalButtonClick(isApiWebsite, this, it) }
        binding.title.setOnClickListener { startActivity(ContactActivity.createIntent(this)) }
    }

    override fun onDestroy() {
        // Unbinds before super.onDestroy, which pairs with the bind in onCreate.
        customTabsHelper.unbind()
        super.onDestroy()
    }

    /**
     * The keys are private, and onCreate and openLoginUrl read the same strings as literals, so
     * renaming a constant means changing those literals too.
     */
    companion object Launcher {
        private const val INTENT_WEBSITE_NAME: String = "website_name"
        private const val INTENT_IS_API_WEBSITE: String = "is_api_website"
        private const val INTENT_LOGIN_URL: String = "login_url"

        /**
         * A null loginUrl is still stored under its key, and openLoginUrl then reads back null.
         */
        fun createIntent(context: Context, websiteName: String, isApiWebsite: Boolean, loginUrl: String?): Intent {
            return Intent(context, WebsitePortalActivity::class.java).apply {
                putExtra(INTENT_WEBSITE_NAME, websiteName)
                putExtra(INTENT_IS_API_WEBSITE, isApiWebsite)
                putExtra(INTENT_LOGIN_URL, loginUrl)
            }
        }
    }
}
