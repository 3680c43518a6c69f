/*
 * Runs the online-account connection flow. Callers build an Intent with one of the companion
 * factories, which store an account id, a form type and optional tutorial and connecting flags.
 * onCreate reads these extras back and puts one fragment into the container to match the type. The
 * activity also listens to the login fragment, opening network URLs in a custom tab and showing a
 * tutorial slide dialog. It listens to that dialog too, logging each tap to analytics, and it
 * creates its disposable set and custom-tab helper in onCreate and releases them in onDestroy.
 */
package net.obsavan.android.ui.onlineaccount.connect

import alert.CustomTabsHelper
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.onlineaccount.answer.OnlineAccountAnswerFragment
import app.storage.InsetsUtils
import app.storage.LocaleChecker
import net.obsavan.android.R
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.ui.onlineaccount.connect.login.OnlineAccountLoginFragment
import net.obsavan.android.view.fragment.dialog.SlideImagePagerDialogFragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.disposables.CompositeDisposable

class ConnectOnlineAccountActivity : BaseActivity()
    , OnlineAccountLoginFragment.OnActionListener
    , SlideImagePagerDialogFragment.OnSlideImagePagerDialogClickListener {

    private lateinit var compositeDisposable: CompositeDisposable
    // Bound in onCreate and unbound in onDestroy; openUrl sends links through it.
    private lateinit var customTabsHelper: CustomTabsHelper

    companion object {
        private const val KEY_ONLINE_ACCOUNT_ID = "target_id"
        private const val KEY_FORM_TYPE = "form_type"
        private const val KEY_FORM_TUTORIAL = "form_tutorial"
        private const val KEY_FORM_CONNECTING = "form_connecting"

        /**
         * Values stored under KEY_FORM_TYPE and matched by the when in onCreate; any other value
         * shows no fragment.
         */
        private const val TYPE_INITIAL = 0
        private const val TYPE_LOGIN = 1
        private const val TYPE_VERIFICATION = 2

        fun initialIntent(context: Context, onlineAccountId: Long, isTutorial: Boolean): Intent {
            return Intent(context, ConnectOnlineAccountActivity::class.java).apply {
                putExtra(KEY_ONLINE_ACCOUNT_ID, onlineAccountId)
                putExtra(KEY_FORM_TYPE, TYPE_INITIAL)
                putExtra(KEY_FORM_TUTORIAL, isTutorial)
            }
        }

        fun loginIntent(context: Context, onlineAccountId: Long): Intent {
            return Intent(context, ConnectOnlineAccountActivity::class.java).apply {
                putExtra(KEY_ONLINE_ACCOUNT_ID, onlineAccountId)
                putExtra(KEY_FORM_TYPE, TYPE_LOGIN)
            }
        }

        /**
         * Builds on loginIntent, so the id and TYPE_LOGIN are already set. The plain loginIntent
         * leaves the connecting and tutorial flags unset, and onCreate reads both as false.
         */
        fun connectingLoginIntent(context: Context, onlineAccountId: Long, isTutorial: Boolean): Intent {
            return loginIntent(context, onlineAccountId).apply {
                putExtra(KEY_FORM_CONNECTING, true)
                putExtra(KEY_FORM_TUTORIAL, isTutorial)
            }
        }

        fun verificationIntent(context: Context, onlineAccountId: Long): Intent {
            return Intent(context, ConnectOnlineAccountActivity::class.java).apply {
                putExtra(KEY_ONLINE_ACCOUNT_ID, onlineAccountId)
                putExtra(KEY_FORM_TYPE, TYPE_VERIFICATION)
            }
        }

        fun connectingVerificationIntent(context: Context, onlineAccountId: Long, isTutorial: Boolean): Intent {
            return verificationIntent(context, onlineAccountId).apply {
                putExtra(KEY_FORM_CONNECTING, true)
                putExtra(KEY_FORM_TUTORIAL, isTutorial)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Logged before super.onCreate, so the breadcrumb is recorded even if a later step of
        // creation throws.
        FirebaseCrashlytics.getInstance().log("D/ConnectOnlineAccountActivity onCreate")

        super.onCreate(savedInstanceState)

        InsetsUtils.setupEdgeToEdge(this)

        setContentView(R.layout.activity_connect_online_account)
        // Called after setContentView because it looks up the toolbar in the inflated layout.
        setupInsets()
        setupToolbar()

        compositeDisposable = CompositeDisposable()
        customTabsHelper = CustomTabsHelper(this).apply { bind() }

        if (intent != null) {
            // A missing id reads as 0L. A missing type reads as 0, which equals TYPE_INITIAL, so
            // an intent with no extras opens the initial login form.
            val targetId: Long = intent.getLongExtra(KEY_ONLINE_ACCOUNT_ID, 0L)
            val type = intent.getIntExtra(KEY_FORM_TYPE, 0)
            val isTutorial = intent.getBooleanExtra(KEY_FORM_TUTORIAL, false)
            val isForcedLogin = intent.getBooleanExtra(KEY_FORM_CONNECTING, false)
            when (type) {
                TYPE_INITIAL -> {
                    showInitialFragment(targetId, isTutorial)
                }
                TYPE_LOGIN -> {
                    showLoginFragment(targetId, isForcedLogin, isTutorial)
                }
                TYPE_VERIFICATION -> {
                    // The verification type shows the answer fragment rather than a login form,
                    // passing the same flags along.
                    showConnectingFragment(targetId, isForcedLogin, isTutorial)
                }
            }
        }
    }

    private fun setupInsets() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        val contentView = findViewById<View>(android.R.id.content)
        // Pads only the toolbar, by the left, top and right system bar insets with zero bottom, so
        // its content clears the status bar in edge-to-edge mode. The insets are returned as
        // received.
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets ->
            val systemBarsInsets = InsetsUtils.systemBarsInsets(insets)
            val leftPadding = systemBarsInsets.left
            val rightPadding = systemBarsInsets.right
            val topPadding = systemBarsInsets.top
            toolbar.setPadding(leftPadding, topPadding, rightPadding, 0)
            insets
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    private fun showInitialFragment(targetId: Long, isTutorial: Boolean) {
        replaceFragment(OnlineAccountLoginFragment.newInstance(targetId, isTutorial))
    }

    private fun showLoginFragment(targetId: Long, isForcedLogin: Boolean, isTutorial: Boolean) {
        replaceFragment(OnlineAccountLoginFragment.newInstanceForOnlineAccount(targetId, isForcedLogin, isTutorial))
    }

    private fun showConnectingFragment(targetId: Long, isForcedLogin: Boolean, isTutorial: Boolean) {
        // The !! throws a NullPointerException if newInstance yields null.
        replaceFragment(OnlineAccountAnswerFragment.newInstance(targetId, isForcedLogin, isTutorial)!!)
    }

    private fun replaceFragment(fragment: Fragment) {
        // Each call replaces whatever fragment the container holds, so one form shows at a time;
        // commit runs the change asynchronously.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    // Called by the login fragment. The tap is logged even when showTutorialSlides returns without
    // showing anything.
    override public fun showTutorial() {
        AnalyticsHelper.logTutorialOnlineAccountTapToShow(getAnalytics())
        showTutorialSlides()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        customTabsHelper.unbind()
    }

    override fun openUrl(urlString: String?) {
        // URLUtil.isNetworkUrl accepts only http and https URLs and rejects null, so any other
        // link is dropped silently.
        if (!URLUtil.isNetworkUrl(urlString)) return
        customTabsHelper.openUrl(urlString)
    }

    private fun showTutorialSlides() {
        // Outside a Japanese locale no slides are shown.
        if (!LocaleChecker.isJapanese()) return
        val resources = listOf(
            R.drawable.tutorial_page1,
            R.drawable.tutorial_page2,
            R.drawable.tutorial_page3
        )
        // The three pages appear in list order, and the dialog is added without a tag.
        SlideImagePagerDialogFragment.newInstance(resources).show(supportFragmentManager, null)
    }

    // Callbacks from the slide dialog, each logging its own event: closing early, moving to the
    // next page, and closing on the final page.
    override fun onDismissSlideImage() {
        AnalyticsHelper.logTutorialOnlineAccountTapClose(getAnalytics())
    }

    override fun onNextSlideImage() {
        AnalyticsHelper.logTutorialOnlineAccountTapNext(getAnalytics())
    }

    override fun onCompleteSlideImage() {
        AnalyticsHelper.logTutorialOnlineAccountTapCloseOnFinal(getAnalytics())
    }
}
