/*
 * Hosts the premium subscription screen and drives it from PremiumViewModel. It connects to Google
 * Play Billing on every resume, watches the view model's integer state codes and loading flag, and
 * reacts by placing a status or purchase fragment, launching a billing flow, showing error dialogs
 * or restarting itself. Billing client callbacks and purchase updates go to the view model, and
 * fragment clicks come back through the listener interfaces. An optional redirect URL from the
 * intent is opened in a custom tab once the user has a contract or is paused, or in place of a
 * restart. Back navigation depends on the course and onboarding extras read in onCreate.
 */
package net.obsavan.android.ui.premium

import alert.CustomTabsHelper
import alert.LockScreenManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import billing.findBaseOffer
import billing.findFreeTrialOffer
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import factory.ViewModelFactoryProvider
import kotlinx.coroutines.launch
import livedata.observeData
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.PremiumModel
import net.obsavan.android.fragment.dialog.ProgressDialogFragment
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.listener.BillingFragmentOnClickListener
import net.obsavan.android.view.ContactActivity
import net.obsavan.android.view.MailVerificationActivity
import net.obsavan.android.view.activity.CourseSettingActivity
import app.premium.PremiumViewModel
import app.repository.provider.UserRepositoryProvider
import app.storage.AppLogger
import app.storage.InsetsUtils
import app.storage.NetworkHelper
import app.account.web.BrowserLauncher

/**
 * Billing Premium: Container activity, inner fragment
 */
class BillingPremiumActivity : BaseActivity(),
    BillingFragmentOnClickListener,
    PremiumStatusFragment.OnItemClickListener,
    ProgressDialogFragment.DialogCancelListener,
    PurchasesUpdatedListener,
    BillingClientStateListener {

    /**
     * Lazily initialised, and the first line of onCreate reads it, so it marks creation time; both
     * the charge duration and the screen view duration are measured from it.
     */
    private val startTimeMillis by lazy { System.currentTimeMillis() }

    /**
     * Read from the "intent_from" extra, logged as the clicked premium item, and passed to
     * connectBilling and to BillingContainerFragment.
     */
    private var intentFrom: String? = null
    private lateinit var viewModel: PremiumViewModel
    /**
     * Kept so that showErrorDialog can skip opening a second error dialog while this one is still
     * showing.
     */
    private var dialog: AlertDialog? = null
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var customTabsHelper: CustomTabsHelper
    private lateinit var webContentLauncher: BrowserLauncher
    /**
     * Gets the fragment manager in onCreate, and onPause and onResume call pause and resume on it
     * around the foreground period.
     */
    private val dialogHandler = DialogHandler()
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /** The redirect url that open after premium flow */
    private var redirectUrl: String? = null
    /**
     * Set from the "course" extra; when true and a contract exists, back navigation opens the
     * course setting screen for courseType instead of only closing.
     */
    private var courseFlag = false
    private var fromOnboarding = false
    /**
     * Read from the intent only when courseFlag or fromOnboarding is set, so otherwise it stays
     * null.
     */
    private var courseType : String? = null

    /**
     * Finds whatever handleEvent last placed in layoutContent under this tag, and is null until
     * state 4 has been handled.
     */
    private val premiumFragment: Fragment?
        get() = supportFragmentManager.findFragmentByTag("premium_fragment")

    /**
     * Only logs, with no reconnect here; onResume calls connectBilling again each time the screen
     * returns to the foreground.
     */
    override fun onBillingServiceDisconnected() {
        AppLogger.logVerbose(BillingPremiumActivity::class.java, "onBillingServiceDisconnected()")
    }

    /**
     * The response code is only logged, and nothing on screen changes in this callback.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val response: Int = billingResult.responseCode
        AppLogger.logDebug(
            BillingPremiumActivity::class.java,
            "onBillingSetupFinished() response: $response"
        )
    }

    /**
     * Logs the time since creation before the purchase starts; for example, a tap 42000 ms after
     * onCreate logs 42000.
     */
    override fun onClickRegister() {
        val analytics = FirebaseAnalytics.getInstance(this)
        AnalyticsHelper.logPremiumChargeDuration(
            analytics,
            System.currentTimeMillis() - startTimeMillis
        )
        viewModel.onPurchaseClicked()
    }

    override fun onClickRestore() {
        viewModel.onRestoreClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/$TAG onCreate at ${startTimeMillis}")
        super.onCreate(savedInstanceState)
        InsetsUtils.setupEdgeToEdge(this)
        setContentView(R.layout.activity_billing_premium)
        // Routes system back through handleBack, the same path the toolbar navigation icon uses.
        onBackPressedDispatcher.addCallback(this) {
            handleBack()
        }
        setupInsets()

        // Must come before setupToolbar, which asks the view model for the help message, and
        // before observeViewModel.
        viewModel = ViewModelFactoryProvider.of(this).get(PremiumViewModel::class.java)
        dialogHandler.setFragmentManager(supportFragmentManager)

        (application as ZaimApplication).appComponent()

        // Log trigger view
        intentFrom = intent.getStringExtra("intent_from")
        // Logged only when the extra is present.
        intentFrom?.let {
            FirebaseAnalytics.getInstance(this).let { analytics ->
                AnalyticsHelper.logClickPremiumItem(analytics, it)
            }
        }

        redirectUrl = intent.getStringExtra("redirect_url")
        courseFlag = intent.getBooleanExtra("course", false)
        fromOnboarding = intent.getBooleanExtra("from_onboarding", false)
        if (courseFlag || fromOnboarding) {
            courseType = intent.getStringExtra("course_type")
        }

        setupToolbar()
        setupRefreshLayout()
        observeViewModel()

        // Create and bind Custom Tabs helper
        customTabsHelper = CustomTabsHelper(this).apply {
            // Bound here and unbound in onDestroy.
            this.bind()
        }

        // Determine OAuth type once
        val accountManager = ZaimAccountManager.getInstance(this)
        // Null when there is no current account, and the launcher factory receives that null as it
        // is.
        val oauthType = accountManager.getCurrentAccount()?.let { 
            accountManager.getOAuthType(it) 
        }
        
        // Built after customTabsHelper is bound, because the factory takes the helper.
        webContentLauncher = BrowserLauncher.LauncherFactory(this, customTabsHelper)
            .createLauncher(oauthType)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.disconnect()
        customTabsHelper.unbind()
        FirebaseAnalytics.getInstance(this).let { analytics ->
            viewModel.pendingCodes.forEach {
                AnalyticsHelper.logPremiumCvItem(analytics, "scroll_position_$it")
            }
            AnalyticsHelper.logPremiumScreenViewDuration(
                analytics,
                System.currentTimeMillis() - startTimeMillis
            )
        }
    }

    override fun onOpenAuthenticatedUrl(url: String) {
        // Sets the LockScreenManager skipLock flag before the page is opened.
        LockScreenManager.skipLock = true
        lifecycleScope.launch {
            try {
                // The progress dialog is shown under a tag, and the finally block dismisses it by
                // the same tag whether the open succeeds or throws. Unlike openOneTimeKey, a
                // failure shows no toast and leaves redirectUrl as it is.
                dialogHandler.sendProgressDialog(
                    getString(net.obsavan.android.R.string.label_loading),
                    "one_time_key_dialog"
                )
                webContentLauncher.openCustomTabFlow(url)
            } catch (_: Exception) {
                // A failure to open the page is ignored here
            } finally {
                dialogHandler.sendDismiss("one_time_key_dialog")
            }
        }
    }

    override fun onOpenUrl(url: String) {
        LockScreenManager.skipLock = true
        webContentLauncher.openInCustomTabsOrBrowser(url)
    }

    override fun onPause() {
        // Pauses the dialog handler before the activity itself pauses.
        dialogHandler.pause()
        super.onPause()
    }

    override fun onPlanChange() {
        viewModel.onPlanChanged()
    }

    override fun onProgressDialogCancel(dialog: DialogInterface) {
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        viewModel.onPurchasesUpdated(billingResult, purchases)
    }

    override fun onResume() {
        super.onResume()
        dialogHandler.resume()
        // Runs on every resume, so returning from the browser or from the billing sheet
        // reconnects; disconnect happens only in onDestroy.
        viewModel.connectBilling(this, intentFrom, this)
    }


    private fun setupInsets() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val rootView = findViewById<View>(android.R.id.content)
        
        // The listener sits on the content root, but only the toolbar's padding is changed.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
            applyInsets(toolbar, view, insets)
        }
    }

    private fun applyInsets(
        toolbar: Toolbar,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val insetsCompat = InsetsUtils.getInsets(insets)

        // The left, top and right system insets become toolbar padding, and the existing bottom
        // padding is kept, so the toolbar clears the status bar.
        toolbar.setPadding(
            insetsCompat.left,     // left
            insetsCompat.top,      // top
            insetsCompat.right,    // right
            toolbar.paddingBottom  // keep bottom unchanged
        )
        
        // Returned unconsumed, so child views still receive the insets.
        return insets
    }

    private fun openOneTimeKey(url: String) {
        lifecycleScope.launch {
            try {
                dialogHandler.sendProgressDialog(
                    getString(net.obsavan.android.R.string.label_loading),
                    "one_time_key_dialog"
                )
                webContentLauncher.openCustomTabFlow(url)
                // Clearing both the field and the extra matters because restartActivity reuses
                // this same intent; a later restart then recreates the screen instead of opening
                // the URL again.
                redirectUrl = null
                intent.removeExtra("redirect_url")
            } catch (_: Exception) {
                Toast.makeText(
                    this@BillingPremiumActivity,
                    R.string.toast_open_fail,
                    Toast.LENGTH_SHORT
                ).show()
            } finally {
                dialogHandler.sendDismiss("one_time_key_dialog")
            }
        }
    }

    /**
     * With courseFlag and a contract, opens the course setting screen for "savings" or
     * "asset_management" and returns. Any other type, null included, is recorded to Crashlytics
     * and the screen closes.
     */
    private fun handleBack() {
        if (courseFlag) {
            if (viewModel.hasContract()) {
                when (courseType) {
                    "savings" -> {
                        startActivity(CourseSettingActivity.createSavingsIntent(this))
                        finish()
                    }
                    "asset_management" -> {
                        startActivity(CourseSettingActivity.createAssetManagementIntent(this))
                        finish()
                    }
                    else -> {
                        val exception = IllegalStateException("BillingPremiumActivity: call with no course type")
                        FirebaseCrashlytics.getInstance().recordException(exception)
                        finish()
                    }
                }
                return
            }
        }
        // When the screen comes from onboarding and a contract exists, RESULT_OK carries
        // course_type back to the caller, which reads it with getCourseType. Without a contract no
        // result is set, so the caller receives the default canceled result.
        if (fromOnboarding) {
            if (viewModel.hasContract()) {
                val resultIntent = Intent().apply {
                    putExtra("course_type", courseType)
                }
                setResult(RESULT_OK, resultIntent)
            }
        }

        finish()
    }

    companion object {
        private val TAG = BillingPremiumActivity::class.java.simpleName

        /**
         * If the current user's mail is unauthorized, returns the mail verification intent
         * instead, so callers do not always get this activity.
         */
        fun createIntent(
            context: Context,
            intentFrom: String?,
            redirectUrl: String? = null
        ): Intent {
            val userRepository = UserRepositoryProvider.getUserRepository(context)
            if (userRepository.findCurrentUserSync().isUnauthorizedMail) {
                return MailVerificationActivity.createIntent(context)
            }

            return Intent(context, BillingPremiumActivity::class.java).apply {
                intentFrom?.let { putExtra("intent_from", it) }
                redirectUrl?.let { putExtra("redirect_url", it) }
            }
        }

        /** createIntent with the source the household settings log the purchase screen under. */
        fun createIntentWithSource(context: Context, source: String): Intent = createIntent(context, source)

        fun createCourseIntent(
            context: Context,
            intentFrom: String?,
            courseType: String
        ): Intent {
            // The course extras are put on whichever intent createIntent returned, including the
            // mail verification one.
            return createIntent(
                context = context,
                intentFrom = intentFrom
            ).apply {
                putExtra("course_type", courseType)
                putExtra("course", true)
            }
        }

        fun createOnboardingIntent(
            context: Context,
            intentFrom: String?,
            courseType: String
        ): Intent {
            return createIntent(
                context = context,
                intentFrom = intentFrom
            ).apply {
                putExtra("course_type", courseType)
                putExtra("from_onboarding", true)
            }
        }

        /**
         * Reads the extra that handleBack puts on the onboarding result intent.
         */
        fun getCourseType(data: Intent): String? {
            return data.getStringExtra("course_type")
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.title_premium)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { handleBack() }
        val helpView = findViewById<ImageView>(R.id.cont_help)
        // The view model builds the help text from the help view, and the click listener shows it
        // in a titled dialog.
        val helpMessage = viewModel.prepareHelpMessage(this, helpView)
        helpView.setOnClickListener {
            DialogHelper.showTitledMessageDialog(this, getString(R.string.title_premium_help), helpMessage, null)
        }
    }

    private fun observeViewModel() {
        viewModel.accessStatus.observeData(this) { status ->
            if (status.isFailure) {
                // An access failure is shown as error type 2, code 6; code 6 makes the cancel
                // button close the screen.
                showErrorDialog(2, 6)
            }
        }

        viewModel.stateLiveData.observeData(this) { event ->
            handleEvent(event)
        }

        // The refresh spinner mirrors the view model's loading flag.
        viewModel.loadingLiveData.observeData(this) { loading ->
            if (loading) {
                showRefreshing()
            } else {
                hideRefreshing()
            }
        }

        viewModel.accessStatus.observeData(this) { status ->
            if (status.isFailure) {
                showErrorDialog(2, 6)
            }
        }
    }

    // Events are the state codes emitted by the view model
    private fun handleEvent(event: Int) {
        when (event) {
            // Code 0 shows an error built from the view model's current statusCode and
            // statusDetail.
            0 -> showErrorDialog(
                viewModel.statusCode,
                viewModel.statusDetail
            )

            // Codes 2 and 9 both launch the billing flow.
            2 -> startPurchase()
            3 -> Toast.makeText(
                this,
                getString(R.string.toast_unconsumed_purchase),
                Toast.LENGTH_LONG
            ).show()

            4 -> {
                val contHelp = findViewById<View>(R.id.cont_help)
                val fragment: PremiumStatusBaseFragment
                // A contract or a paused subscription gets the status fragment with help hidden;
                // otherwise the purchase container fragment is shown with help visible.
                if (viewModel.hasContract() || viewModel.isPaused) {
                    contHelp.visibility = View.GONE
                    fragment = PremiumStatusFragment()
                } else {
                    contHelp.visibility = View.VISIBLE
                    fragment = BillingContainerFragment.newInstance(intentFrom)
                }
                // Replaced under the "premium_fragment" tag so that premiumFragment can find it
                // later.
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.layoutContent, fragment, "premium_fragment")
                    .commit()
                viewModel.trackAction("open")

                // The redirect URL opens only when the status fragment was chosen.
                if (viewModel.hasContract() || viewModel.isPaused) {
                    redirectUrl?.let { openOneTimeKey(it) }
                }
            }

            5 -> logPurchaseStatus()
            6 -> updatePremiumFragment(viewModel.premiumModel)
            // Codes 7 and 8 both go through restartActivity.
            7 -> restartActivity()
            8 -> restartActivity()
            9 -> startPurchase()
        }
    }

    private fun updatePremiumFragment(premiumModel: PremiumModel) {
        // Binds only when the current fragment is a PremiumStatusBaseFragment; before state 4 this
        // does nothing.
        premiumFragment?.let { fragment ->
            if (fragment is PremiumStatusBaseFragment) {
                fragment.bindPremiumModel(premiumModel)
            }
        }
    }

    private fun logPurchaseStatus() {
        // Maps the pending action to a tracking label: 10 gives "purchased", 20 gives "restored",
        // and any other value gives "none".
        val status = when (viewModel.pendingAction) {
            10 -> "purchased"
            20 -> "restored"
            else -> "none"
        }
        viewModel.trackAction(status)
    }

    private fun restartActivity() {
        // When a redirect URL exists it is opened instead of restarting. A successful open clears
        // it, so a later code 7 or 8 restarts. Otherwise the activity finishes and starts the same
        // intent again, with transitions disabled on both sides.
        redirectUrl?.let { openOneTimeKey(it) } ?: run {
            val intent = intent
            overridePendingTransition(0, 0)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            finish()
            overridePendingTransition(0, 0)
            startActivity(intent)
        }
    }

    private fun showErrorDialog(errorType: Int, errorCode: Int, extraMessage: String? = null) {
        // Skipped while finishing or while a previous error dialog is still showing.
        if (!isFinishing && dialog?.isShowing != true) {
            // Error type 1 uses the subscription message, and every other type uses the Play
            // message.
            val detailText = if (errorType == 1) {
                getString(R.string.erorr_message_subscription)
            } else {
                getString(R.string.error_message_play)
            }

            val errorFormat = getString(R.string.error_message_dialog)
            // Example: type 2, code 6 puts the Play detail text and the number 6 into the dialog
            // format, and debugInfo becomes "2-6".
            var errorMessage = String.format(errorFormat, detailText, errorCode)
            if (!TextUtils.isEmpty(extraMessage)) {
                // A non-empty extraMessage is added on a new line under the formatted message.
                errorMessage += "\n${extraMessage.orEmpty()}"
            }

            val debugInfo = String.format("%d-%d", errorType, errorCode)
            viewModel.trackAction("error", debugInfo)

            dialog = AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_error)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.dialog_btn_contact) { _, _ -> openContact() }
                .setNegativeButton(R.string.dialog_btn_cancel) { di, _ -> onErrorDialogDismiss(errorCode, di) }
                .create()
                .also { it.setCanceledOnTouchOutside(false) }
            
            dialog?.show()
        }
    }

    private fun openContact() {
        startActivity(Intent(this, ContactActivity::class.java))
    }

    private fun onErrorDialogDismiss(code: Int, dialog: DialogInterface) {
        dialog.dismiss()
        // Only codes 1 and 6 close the screen after the dialog is cancelled; other codes keep it
        // open.
        if (code == 1 || code == 6) {
            finish()
        }
    }

    private fun setupRefreshLayout() {
        refreshLayout = findViewById(R.id.swipe_refresh)
        // The layout serves only as a spinner: the pull gesture is disabled, and loadingLiveData
        // alone turns refreshing on and off.
        NetworkHelper.setupRefresh(refreshLayout, null, 0, 0)
        refreshLayout.isEnabled = false
    }

    private fun showRefreshing() {
        refreshLayout.isRefreshing = true
    }

    private fun hideRefreshing() {
        refreshLayout.isRefreshing = false
    }

    private fun startPurchase() {
        launchBillingFlow2()
    }

    private fun launchBillingFlow2() {
        // Pending details are preferred over active ones, and nothing launches when neither
        // exists.
        val details = viewModel.pendingDetails ?: viewModel.activeDetails ?: return

        // A free trial offer is preferred over the base offer; if neither is found, the method
        // returns without launching.
        val offer = details.findFreeTrialOffer()
            ?: details.findBaseOffer()
            ?: return

        val productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(details)
            .setOfferToken(offer.offerToken)
            .build()

        val productParamsList = listOf(productParams)

        val flowBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productParamsList)

        // When a last purchase exists, the flow replaces that subscription using its token with
        // WITHOUT_PRORATION, instead of buying a new one next to it.
        viewModel.lastPurchase?.let { lastPurchase ->
            val updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(lastPurchase.purchaseToken)
                .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION)
                .build()
            flowBuilder.setSubscriptionUpdateParams(updateParams)
        }

        val billingFlowParams = flowBuilder.build()

        // isRestoring is set before the launch; the result of the flow arrives later in
        // onPurchasesUpdated.
        viewModel.isRestoring = true
        viewModel.billingClient.launchBillingFlow(this, billingFlowParams)
    }
}
