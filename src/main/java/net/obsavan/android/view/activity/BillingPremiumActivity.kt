/*
 * Runs the premium subscription screen: it reads the launch extras, builds the view model and web
 * launcher in onCreate, and then reacts to the view model's integer states by showing errors,
 * swapping fragments, starting the Play billing flow or restarting itself. Billing callbacks,
 * fragment actions and web callbacks arrive through the listener interfaces and are mostly
 * forwarded to the view model. The view model must be assigned before setupToolbar and
 * observeViewModel run, because both read it. The custom tabs service is bound in onCreate and
 * unbound in onDestroy. Back navigation and the returned result depend on the course and
 * onboarding extras.
 */
package net.obsavan.android.view.activity

import account.AccountRepository
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import base.BaseActivity
import billing.ConnectionListener
import billing.PurchaseUpdateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import common.Logger
import common.RefreshStyle
import common.applyEdgeToEdge
import common.systemBarsInsets
import kotlinx.coroutines.launch
import livedata.observeValue
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.PremiumModel
import net.obsavan.android.view.ContactActivity
import net.obsavan.android.view.MailVerificationActivity
import net.obsavan.android.view.fragment.PremiumDetailFragment
import offer.OfferDetailsUtils
import premium.PremiumActionListener
import premiumfragment.PremiumBaseFragment
import premiumfragment.PremiumFragment
import provider.AppViewModelProvider
import res.R
import session.SessionTracker
import user.UserRepository
import util.AnalyticsUtils
import util.CustomTabsHelper
import util.DialogManager
import util.DialogUtils
import util.LoadingUtils
import viewmodel.PremiumViewModel
import web.WebContentLauncher
import webview.WebViewCallbacks

/**
 * Implements the fragment, web and billing listener interfaces itself, so this activity is the
 * single receiver that relays those events to the view model or the web launcher.
 */
class BillingPremiumActivity : BaseActivity(), PremiumActionListener, PremiumFragment.Listener, WebViewCallbacks.Listener,
    ConnectionListener, PurchaseUpdateListener {
    /**
     * Assigned in onCreate, before the toolbar setup and observers that read it; onResume and
     * onDestroy also depend on it.
     */
    private lateinit var viewModel: PremiumViewModel
    /**
     * Attached to the fragment manager in onCreate and paused and resumed along with the activity;
     * progress dialogs shown under the tag "one_time_key_dialog" are dismissed through it by the
     * same tag.
     */
    private val dialogManager = DialogManager()
    private val sessionTracker = SessionTracker()
    /**
     * Lazy, so the value is fixed at its first read, which is the Crashlytics log at the very
     * start of onCreate. Both duration metrics subtract it: created at 1,000 ms and destroyed at
     * 31,000 ms logs 30,000 ms.
     */
    private val startTime by lazy { System.currentTimeMillis() }
    private val startTimeMillis: Long
        get() = startTime
    /**
     * Keeps the last error dialog so showErrorDialog can refuse to open a second one while it is
     * still showing.
     */
    private var dialog: AlertDialog? = null
    private lateinit var refreshLayout: SwipeRefreshLayout
    private var intentFrom: String? = null
    private var redirectUrl: String? = null
    /**
     * Set by createCourseIntent; when the user is premium, back navigation then opens a course
     * setting screen instead of simply finishing.
     */
    private var course = false
    /**
     * Set by createOnboardingCourseIntent; when the user is premium, back navigation returns
     * RESULT_OK with the course type to the caller.
     */
    private var fromOnboarding = false
    private var courseType: String? = null
    private lateinit var customTabsHelper: CustomTabsHelper
    private lateinit var webContentLauncher: WebContentLauncher

    override fun onCreate(savedInstanceState: Bundle?) {
        // Logged before super.onCreate, and this first read of startTimeMillis also fixes the
        // start time.
        FirebaseCrashlytics.getInstance().log("D/$TAG onCreate at $startTimeMillis")
        super.onCreate(savedInstanceState)
        applyEdgeToEdge(this)
        setContentView(R.layout.activity_billing_premium)
        setupInsets()
        viewModel = AppViewModelProvider.of(this).get(PremiumViewModel::class.java)
        dialogManager.attach(supportFragmentManager)
        // The application must be a ZaimApplication, otherwise the cast throws a
        // ClassCastException.
        setupDependency(application = application)

        intentFrom = intent.getStringExtra(INTENT_FROM_KEY)
        // The open event is logged only when the caller supplied an intent_from extra.
        intentFrom?.let { intentFrom ->
            AnalyticsUtils.logPremiumOpen(
                analytics = FirebaseAnalytics.getInstance(this),
                intentFrom = intentFrom,
            )
        }
        redirectUrl = intent.getStringExtra(REDIRECT_URL_KEY)
        course = intent.getBooleanExtra(COURSE_KEY, false)
        fromOnboarding = intent.getBooleanExtra(FROM_ONBOARDING_KEY, false)
        // courseType stays null otherwise, so a course launch without a type ends in the else
        // branch of handleBackNavigation.
        if (course || fromOnboarding) {
            courseType = intent.getStringExtra(COURSE_TYPE_KEY)
        }
        setupToolbar()
        setupRefreshLayout()
        observeViewModel()
        customTabsHelper = CustomTabsHelper(this)
        // Paired with unbindService in onDestroy.
        customTabsHelper.bindService()
        val accountRepository =
            AccountRepository.getInstance(this@BillingPremiumActivity)
        val currentAccount = accountRepository.currentAccount()
        // Null when no account is signed in; the builder then receives a null token.
        val token = currentAccount?.let { accountRepository.authToken(it) }
        webContentLauncher = WebContentLauncher.Builder(this, customTabsHelper).build(token)
    }

    /**
     * Only the response code is logged; no retry or state change happens here.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val response: String = billingResult.responseCode.toString()
        Logger.d(BillingPremiumActivity::class.java, "onBillingSetupFinished() response: $response")
    }

    override fun onBillingServiceDisconnected() {
        Logger.e(BillingPremiumActivity::class.java, "onBillingServiceDisconnected()")
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.release()
        customTabsHelper.unbindService()
        val analytics = FirebaseAnalytics.getInstance(this)
        // Logs one event per recorded position, for example positions 25 and 50 give
        // scroll_position_25 and scroll_position_50.
        for (i in viewModel.scrollPositions()) {
            AnalyticsUtils.logPremiumScroll(
                analytics,
                event = "scroll_position_$i",
            )
        }
        AnalyticsUtils.logPremiumScreenDuration(
            analytics, timeMillis = System.currentTimeMillis() - startTimeMillis
        )
    }

    override fun onPause() {
        // The dialog manager is paused before super.onPause and resumed after super.onResume,
        // mirroring the activity lifecycle.
        dialogManager.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        dialogManager.onResume()
        // Runs on every resume, not only the first one.
        viewModel.start(this, intentFrom, this)
    }

    override fun onPurchaseStarted() {
        viewModel.onPurchaseStarted()
    }

    /**
     * purchases may be null; both values are passed on unchanged.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        viewModel.handlePurchases(billingResult, purchases)
    }

    override fun onRestoreRequested() {
        viewModel.onRestoreRequested()
    }

    override fun onAppClosed() {
        val analytics = FirebaseAnalytics.getInstance(this)
        // Measures from activity creation, not from the moment the app was closed.
        AnalyticsUtils.logPremiumActionDuration(
            analytics, timeMillis = System.currentTimeMillis() - startTimeMillis
        )
        viewModel.onAppClosed()
    }

    override fun onBackPressed() {
        handleBackNavigation()
    }

    private fun handleBackNavigation() {
        // A premium user from a course launch is sent to the matching course setting screen; an
        // unknown or null type only records a non-fatal exception. The activity finishes either
        // way, and the return skips the onboarding branch.
        if (course && viewModel.isPremium()) {
            when (courseType) {
                "savings" -> startActivity(
                    CourseSettingActivity.Companion.savingsIntent(
                        context = this
                    )
                )

                "asset_management" -> startActivity(
                    CourseSettingActivity.Companion.assetManagementIntent(
                        context = this
                    )
                )

                else -> FirebaseCrashlytics.getInstance().recordException(IllegalStateException("BillingPremiumActivity: call with no course type"))
            }
            finish()
            return
        }

        // For a non-premium user no result is set, so the onboarding caller receives the default
        // RESULT_CANCELED without a course type.
        if (fromOnboarding && viewModel.isPremium()) {
            val data = Intent()
            data.putExtra(COURSE_TYPE_KEY, courseType)
            setResult(RESULT_OK, data)
        }

        finish()
    }

    override fun onDialogDismissed(dialog: DialogInterface) = Unit

    override fun onOpenUrl(url: String) {
        // The loading flag is raised here; the launcher is the one that opens the URL.
        LoadingUtils.setLoading(true)
        webContentLauncher.open(url)
    }

    override fun onOpenUrlInWeb(url: String) {
        LoadingUtils.setLoading(true)
        // Tied to lifecycleScope, so it is cancelled if the activity is destroyed. Exceptions are
        // swallowed and the finally block always removes the progress dialog. It uses the same tag
        // as openRedirectUrl, so the two share one dialog slot.
        lifecycleScope.launch {
            try {
                dialogManager.showProgress(getString(R.string.loading), "one_time_key_dialog")
                webContentLauncher.openWithOneTimeKey(url)
            } catch (_: Exception) {
                // failures are ignored here
            } finally {
                dialogManager.dismiss("one_time_key_dialog")
            }
        }
    }

    private fun findPremiumFragment(): Fragment? {
        // Returns the fragment placed by state 4; it is null before that state has arrived.
        return supportFragmentManager.findFragmentByTag(PREMIUM_FRAGMENT_TAG)
    }

    private fun setupInsets() {
        val toolbar: Toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Pads the toolbar by the system bar insets on the left, top and right while keeping its
        // own bottom padding; returning insets unchanged lets child views receive them too.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { _, insets ->
            val systemBars = systemBarsInsets(insets)
            toolbar.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                toolbar.paddingBottom,
            )
            insets
        }
    }

    private fun observeViewModel() {
        // Always shows error type 2 with code 6, and code 6 makes the Close button finish the
        // activity.
        observeValue(viewModel.errorEvents(), this) { error ->
            if (error.shouldShowError()) {
                showErrorDialog(
                    errorType = 2,
                    errorCode = 6,
                )
            }
        }

        observeValue(viewModel.stateFlow, this@BillingPremiumActivity) { state ->
            when (state) {
                // State 0 takes the error type and code from the view model rather than using
                // fixed values.
                0 -> showErrorDialog(
                    errorType = viewModel.errorType(),
                    errorCode = viewModel.errorCode(),
                )
                4 -> {
                    val userNameIcon = findViewById<View>(R.id.user_name)
                    // Users who are premium here or on another platform get PremiumFragment and a
                    // hidden user icon; everyone else gets the detail fragment with intentFrom and
                    // a visible icon.
                    val fragment: Fragment = if (viewModel.isPremium() || viewModel.isPremiumOnOtherPlatform()) {
                        userNameIcon.visibility = View.GONE
                        PremiumFragment()
                    } else {
                        userNameIcon.visibility = View.VISIBLE
                        PremiumDetailFragment.newInstance(intentFrom)
                    }
                    // replace with the fixed tag means a repeated state 4 swaps the fragment
                    // instead of stacking a new one, and findPremiumFragment can locate it.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, fragment, PREMIUM_FRAGMENT_TAG)
                        .commit()
                    viewModel.logEvent("open")
                    // A pending redirect opens only for premium users; for others redirectUrl
                    // stays set.
                    if (viewModel.isPremium() || viewModel.isPremiumOnOtherPlatform()) {
                        redirectUrl?.let { openRedirectUrl(it) }
                    }
                }
                // States 2 and 9 both start the billing flow.
                2 -> onPurchaseRequested()
                // State 6 pushes the current model into whichever premium fragment is showing.
                6 -> showPremiumModel(viewModel.premiumModel())
                // States 7 and 8 both restart, which opens a pending redirect URL instead if one
                // exists.
                7 -> restartActivity()
                8 -> restartActivity()
                9 -> onPurchaseRequested()
                5 -> logPremiumState()

                3 ->
                    Toast.makeText(this, getString(R.string.billing_unavailable), Toast.LENGTH_LONG)
                        .show()

                else -> Unit
            }
        }

        // The spinner follows refreshFlow only; the layout itself is disabled, so the user cannot
        // pull to refresh.
        observeValue(viewModel.refreshFlow(), this) { isLoading ->
            if (isLoading) {
                showRefreshLayout()
            } else {
                hideRefreshLayout()
            }
        }

        observeValue(viewModel.errorEvents(), this) { error ->
            if (error.shouldShowError()) {
                showErrorDialog(
                    errorType = 2,
                    errorCode = 6,
                )
            }
        }
    }

    private fun setupDependency(application: Application) {
        val zaimApplication = application as ZaimApplication
        zaimApplication.ensureInitialized()
    }

    private fun setupRefreshLayout() {
        refreshLayout = findViewById(R.id.refresh_layout)
        RefreshStyle.apply(refreshLayout, null, 0, 0)
        // Disabled so that refreshing is only ever shown from code.
        refreshLayout.isEnabled = false
    }

    private fun setupToolbar() {
        val toolbar: Toolbar = this.findViewById(R.id.toolbar)
        this.setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.title_premium)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        // The toolbar arrow uses the same path as the system back button, so course and onboarding
        // handling apply to both.
        toolbar.setNavigationOnClickListener { handleBackNavigation() }
        val userNameIcon = findViewById<ImageView>(R.id.user_name)
        // Resolved once during setup; the profile dialog keeps showing this value even if the name
        // changes later.
        val userName: String = viewModel.resolveUserName(context = this, userNameIcon)
        userNameIcon.setOnClickListener { _ ->
            DialogUtils.showMessage(
                this@BillingPremiumActivity,
                getString(R.string.user_profile),
                userName,
                null,
            )
        }
    }

    private fun logPremiumState() {
        // Purchase state 10 logs "purchased", 20 logs "restored" and any other value logs "none".
        val eventType: String = when (viewModel.purchaseState()) {
            10 -> "purchased"
            20 -> "restored"
            else -> "none"
        }
        viewModel.logEvent(eventType)
    }

    private fun showErrorDialog(errorType: Int, errorCode: Int, internalErrorId: String? = null) {
        // No dialog is shown while the activity is finishing.
        if (isFinishing) {
            return
        }
        // At most one error dialog is shown at a time; later errors are dropped rather than
        // queued, and they are not logged either, because logError runs further down.
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        val apiError: String
        // errorType 1 selects the billing source text; every other value selects the other source
        // text.
        if (errorType == 1) {
            apiError = getString(R.string.error_source_billing)
        } else {
            apiError = getString(R.string.error_source_other)
        }
        var message = getString(R.string.billing_error_message_format)
        // The source text and code fill the format string, and the analytics code joins the same
        // values, so type 1 with code 6 becomes "1-6".
        message = String.format(message, apiError, errorCode)
        // None of the callers here pass internalErrorId, so nothing is appended.
        if (!TextUtils.isEmpty(internalErrorId)) {
            message = message + "\n" + internalErrorId
        }
        val errorCodeForAnalytics = String.format("%d-%d", errorType, errorCode)
        viewModel.logError("error", errorCodeForAnalytics)
        dialog = AlertDialog.Builder(this)
            .setTitle(R.string.billing_error_title)
            .setMessage(message)
            .setPositiveButton(R.string.contact) { _, _ ->
                startActivity(Intent(this@BillingPremiumActivity, ContactActivity::class.java))
            }
            .setNegativeButton(R.string.close) { dialogInterface, i ->
                dialogInterface.dismiss()
                // Close finishes the activity only for codes 1 and 6; other codes just dismiss the
                // dialog.
                if (errorCode == 1 || errorCode == 6) {
                    finish()
                }
            }
            .create()
        // Touching outside does not cancel the dialog, so the user has to choose one of its
        // buttons.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.show()
    }

    private fun openRedirectUrl(url: String) {
        lifecycleScope.launch {
            // The redirect is cleared from both the field and the intent only after a successful
            // open, so a later restart or recreation does not open it again. On failure a toast is
            // shown and the redirect stays pending.
            try {
                dialogManager.showProgress(getString(R.string.loading), "one_time_key_dialog")
                webContentLauncher.openWithOneTimeKey(url)
                redirectUrl = null // 一度だけ使用
                intent.removeExtra(REDIRECT_URL_KEY)
            } catch (_: Exception) {
                Toast.makeText(this@BillingPremiumActivity, R.string.error_open_url, Toast.LENGTH_SHORT).show()
            } finally {
                dialogManager.dismiss("one_time_key_dialog")
            }
        }
    }

    private fun restartActivity() {
        // A pending redirect takes priority: it is opened and the activity is not restarted.
        redirectUrl?.let { openRedirectUrl(it); return }
        // The same intent is reused, so its extras such as intentFrom and the course flags carry
        // over into the new instance.
        val intent = intent
        // Passing zero resources turns off the transition animation, both around finish and around
        // the new start.
        this.overridePendingTransition(0, 0)
        intent.addFlags(65536)
        finish()
        this.overridePendingTransition(0, 0)
        startActivity(intent)
    }

    private fun onPurchaseRequested() {
        launchBillingFlow()
    }

    private fun launchBillingFlow() {
        // Uses the selected product, otherwise the default one, and the offer from offerDetails,
        // otherwise the fallback offer. If any of these is missing the method returns silently
        // without starting billing.
        val productDetails = viewModel.selectedProductDetails() ?: viewModel.defaultProductDetails()
        ?: return
        val selectedOfferDetails = OfferDetailsUtils.offerDetails(productDetails)
            ?: OfferDetailsUtils.fallbackOfferDetails(productDetails)
            ?: return
        val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
            .setOfferToken(selectedOfferDetails.offerToken)
            .build()
        val flowParamsBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
        // When a purchase history record exists, subscription update params are built from its
        // purchaseToken through b and f with 3 and attached to the flow.
        val currentPurchase = viewModel.purchaseHistoryRecord()
        if (currentPurchase != null) {
            val updateBuilder = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .b(currentPurchase.purchaseToken)
                .f(3)
                .build()
            flowParamsBuilder.setSubscriptionUpdateParams(updateBuilder)
        }
        val flowParams = flowParamsBuilder.build()
        // The in-progress flag is set before launching; the outcome arrives later through
        // onPurchasesUpdated.
        viewModel.setBillingInProgress(true)
        viewModel.billingLauncher().launch(this, flowParams)
    }

    private fun hideRefreshLayout() {
        refreshLayout.isRefreshing = false
    }

    private fun showPremiumModel(model: PremiumModel) {
        val fragment = findPremiumFragment()
        // Any other fragment type, or no fragment at all, means the model is dropped.
        if (fragment is PremiumBaseFragment) {
            fragment.updatePremiumModel(model)
        }
    }

    private fun showRefreshLayout() {
        refreshLayout.isRefreshing = true
    }

    companion object {
        private val TAG = BillingPremiumActivity::class.java.simpleName
        private const val PREMIUM_FRAGMENT_TAG = "premium_fragment"

        /**
         * The intent builders write these keys and onCreate reads them, so both sides must keep
         * the same names.
         */
        private const val INTENT_FROM_KEY = "intent_from"
        private const val REDIRECT_URL_KEY = "redirect_url"
        private const val COURSE_KEY = "course"
        private const val COURSE_TYPE_KEY = "course_type"
        private const val FROM_ONBOARDING_KEY = "from_onboarding"

        fun buildIntent(
            context: Context,
            intentFrom: String?,
            redirectUrl: String? = null,
        ): Intent =
            when {
                // A user with an unverified mail address gets the mail verification intent
                // instead, and the course builders below then add their extras to that intent.
                UserRepository.getInstance(context).currentUser().isUnauthorizedMail() ->
                    MailVerificationActivity.createIntent(context)
                else -> Intent(context, BillingPremiumActivity::class.java).apply {
                    intentFrom?.let { putExtra(INTENT_FROM_KEY, it) }
                    redirectUrl?.let { putExtra(REDIRECT_URL_KEY, it) }
                }
            }

        @JvmStatic
        fun createIntent(context: Context, intentFrom: String?): Intent {
            return buildIntent(context, intentFrom)
        }

        fun createCourseIntent(context: Context, intentFrom: String?, courseType: String): Intent {
            return buildIntent(context, intentFrom).apply {
                putExtra(COURSE_TYPE_KEY, courseType)
                putExtra(COURSE_KEY, true)
            }
        }

        fun createOnboardingCourseIntent(context: Context, intentFrom: String?, courseType: String): Intent {
            return buildIntent(context, intentFrom).apply {
                putExtra(COURSE_TYPE_KEY, courseType)
                putExtra(FROM_ONBOARDING_KEY, true)
            }
        }

        /**
         * Reads the course type that handleBackNavigation puts into the onboarding result data.
         */
        fun getCourseType(data: Intent): String? {
            return data.getStringExtra(COURSE_TYPE_KEY)
        }
    }
}
