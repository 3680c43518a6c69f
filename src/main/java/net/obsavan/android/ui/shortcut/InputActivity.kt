/*
 * Acts as the launch target for input shortcuts: it checks that the user is signed in and synced,
 * works out an input mode, then forwards to SelectInputMethodActivity in that mode and finishes.
 * The mode comes from the EXTRA_MODE_KEY extra set by the companion's create*Intent factories. For
 * the camera-button action it becomes receipt, and otherwise it stays normal. If the checks in
 * ensureReadyToUse fail, another screen has already been started and onCreate does nothing more.
 * When a listed currency is in use, a GDPR warning is shown through dialogHandler instead of
 * forwarding, and cancelling it finishes.
 */
package net.obsavan.android.ui.shortcut

import alert.AccountSync
import alert.AppPackageInfo
import alert.AppSetup
import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import app.analytics.FirebaseAnalyticsService
import app.repository.provider.SettingRepositoryHolder
import app.res.IdIds
import app.res.ResourceIds
import app.res.ResourceIdsPrimary
import app.res.ResourceIds2
import app.storage.GdprCurrencies
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.presentation.view.dialog.GdprWarningDialog
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.auth.TopLoginActivity
import net.obsavan.android.ui.sync.InitialSyncActivity
import tracking.ShortcutAnalytics

class InputActivity : BaseActivity(), GdprWarningDialog.OnGdprWarningActionListener {

    /**
     * Set only in setupToolbarAndTitle, which runs only after ensureReadyToUse succeeds, so it
     * must not be read on paths that bail out earlier.
     */
    private lateinit var title: String
    private val dialogHandler = DialogHandler()
    private lateinit var analyticsService: AnalyticsService
    /**
     * Stays normal unless onCreate reads a mode from the intent; onAccountChanged reads it to
     * rebuild the same kind of intent.
     */
    private var mode: String = MODE_NORMAL

    /**
     * Returns false after starting either the login screen (no current account or not logged in)
     * or the initial sync screen (settings not yet synced) and finishing this activity; callers
     * must stop when it returns false. On success it copies the current user id from settings into
     * the application when the two differ.
     */
    private fun ensureReadyToUse(): Boolean {
        val activity = this
        val account = ZaimAccountManager.getInstance(activity).getCurrentAccount()
        if (account == null || !AppSetup.isLoggedIn(activity)) {
            activity.startActivity(TopLoginActivity.createIntent(activity, true))
            activity.finish()
            return false
        }

        val repository = SettingRepositoryHolder.getRepository(activity)
        if (!repository.initialSynced) {
            activity.startActivity(InitialSyncActivity.normalIntent(activity))
            activity.finish()
            return false
        }

        val application = activity.application as ZaimApplication
        val userId = SettingRepositoryHolder.getRepository(activity).currentUserId
        if (application.userId != userId) {
            application.setUserId(userId)
        }
        return true
    }

    private fun setupToolbarAndTitle() {
        (findViewById<View>(ResourceIds.Up) as Toolbar).apply {
            setNavigationIcon(IdIds.D)
            setNavigationOnClickListener { closeActivity(this@InputActivity, it) }
        }.let { setSupportActionBar(it) }

        // The title follows mode as it stands when this runs; any mode other than normal or
        // receipt gets an empty title.
        title = when (mode) {
            MODE_NORMAL -> getString(ResourceIds2.If)
            MODE_RECEIPT -> getString(ResourceIds2.Kf)
            else -> ""
        }
        supportActionBar?.setTitle(title)
    }

    private fun closeActivity(activity: InputActivity, view: View) {
        activity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/InputActivity onCreate")
        super.onCreate(savedInstanceState)
        setContentView(ResourceIdsPrimary.c0)
        analyticsService = FirebaseAnalyticsService(getAnalytics())
        // Back simply finishes, since this activity only forwards to other screens.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
        val app = this.application as ZaimApplication
        // The application is initialized before ensureReadyToUse reads the account and settings.
        app.initialize()
        if (ensureReadyToUse()) {
            AccountSync.init(this)
            setupToolbarAndTitle()

            val intent = this.intent
            val extras = intent.extras
            // An explicit extra wins over the action, and an extra present but null falls back to
            // normal. Example: an intent from createReceiptIntent gives receipt, a bare
            // camera-button intent also gives receipt, and any other bare intent keeps normal.
            if (extras != null && extras.containsKey(EXTRA_MODE_KEY)) {
                mode = intent.getStringExtra(EXTRA_MODE_KEY) ?: MODE_NORMAL
            } else if (intent.action == Intent.ACTION_CAMERA_BUTTON) {
                mode = MODE_RECEIPT
            }

            // Forwarding is skipped while the GDPR warning is shown, leaving the activity open for
            // the dialog's callbacks.
            if (GdprCurrencies.isUsingCurrencyInList(this)) {
                dialogHandler.setFragmentManager(this.supportFragmentManager)
                dialogHandler.sendGdprWarningDialog()
                return
            }

            // Forwarding only happens on first creation; a recreated instance with saved state
            // launches nothing. An unknown mode string finishes at once.
            if (savedInstanceState == null) {
                when (mode) {
                    MODE_OFTEN_USED -> launchOftenUsedMode()
                    MODE_NORMAL -> launchNormalMode()
                    MODE_SIMPLE -> launchSimpleMode()
                    MODE_RECEIPT -> launchCameraMode()
                    else -> finish()
                }
                return
            }
        }
    }

    private fun launchNormalMode() {
        ShortcutAnalytics.logNormalMode(analyticsService)
        startActivity(SelectInputMethodActivity.createNormalIntent(this))
        AnalyticsHelper.logNewRecord(getAnalytics(), false, false)
        this.finish()
    }

    private fun launchOftenUsedMode() {
        ShortcutAnalytics.logOftenUsedMode(analyticsService)
        startActivity(SelectInputMethodActivity.createOftenUsedIntent(this))
        AnalyticsHelper.logNewRecord(getAnalytics(), false, false)
        this.finish()
    }

    private fun launchCameraMode() {
        ShortcutAnalytics.logCameraMode(analyticsService)
        // Without the camera permission the request is made, but the activity finishes right away
        // and no result is handled.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED) {
            startActivity(SelectInputMethodActivity.createCameraIntent(this))
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 0)
        }
        // Camera mode logs the new record with the first flag true, unlike the other modes,
        // whether or not the camera screen was started.
        AnalyticsHelper.logNewRecord(getAnalytics(), true, false)
        this.finish()
    }

    private fun launchSimpleMode() {
        ShortcutAnalytics.logSimpleMode(analyticsService)
        startActivity(SelectInputMethodActivity.createSimpleIntent(this))
        AnalyticsHelper.logNewRecord(getAnalytics(), false, false)
        this.finish()
    }

    /**
     * Relaunches this activity only when it is in the foreground and the changed account is the
     * current user. Only receipt is kept; often-used and simple are rebuilt as normal.
     */
    override fun onAccountChanged(userId: Int, isForeground: Boolean) {
        val currentUserId = AppPackageInfo.getCurrentUserId(this)
        if (isForeground && currentUserId == userId) {
            val intent = when (mode) {
                MODE_NORMAL -> InputActivity.createNormalIntent(this)
                MODE_RECEIPT -> InputActivity.createReceiptIntent(this)
                else -> InputActivity.createNormalIntent(this)
            }
            startActivity(intent)
        }
    }

    override fun onGdprWarningCancel() {
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The fragment manager is handed to dialogHandler on every resume, not only in the GDPR
        // branch of onCreate, and onPause pairs with this call.
        dialogHandler.setFragmentManager(this.supportFragmentManager)
        dialogHandler.resume()
    }

    override fun onPause() {
        super.onPause()
        dialogHandler.pause()
    }

    companion object {
        private const val MODE_NORMAL = "normal"
        private const val MODE_RECEIPT = "receipt"
        private const val MODE_OFTEN_USED = "often_used"
        private const val MODE_SIMPLE = "simple"
        /**
         * These mode strings link the factories below to the mode switch in onCreate; Shortcut
         * builds its intents only through these factories.
         */
        private const val EXTRA_MODE_KEY = "extraModeKey"

        /**
         * setFlags replaces any flags already on the intent; all four factories share these flags
         * and the ACTION_VIEW action and differ only in the mode extra.
         */
        private fun buildBaseIntent(context: Context): Intent =
            Intent(context, InputActivity::class.java)
                .setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                ).setAction(Intent.ACTION_VIEW)

        fun createReceiptIntent(context: Context): Intent =
            buildBaseIntent(context).putExtra(EXTRA_MODE_KEY, MODE_RECEIPT)

        fun createNormalIntent(context: Context): Intent =
            buildBaseIntent(context).putExtra(EXTRA_MODE_KEY, MODE_NORMAL)

        fun createOftenUsedIntent(context: Context): Intent =
            buildBaseIntent(context).putExtra(EXTRA_MODE_KEY, MODE_OFTEN_USED)

        fun createSimpleIntent(context: Context): Intent =
            buildBaseIntent(context).putExtra(EXTRA_MODE_KEY, MODE_SIMPLE)
    }
}
