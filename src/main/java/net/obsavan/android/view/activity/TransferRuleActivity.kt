/*
 * Hosts a single transfer-rule fragment for one account inside a toolbar layout. onCreate turns on
 * edge-to-edge drawing, inflates the binding, registers an insets listener that pads the toolbar,
 * initializes the application object and sets up the toolbar. It then reads the account id extra
 * and places a new fragment in the first_frame container. The companion builds the launching
 * Intents with the same key that onCreate reads.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.binding.CoordinatorToolbarBinding
import solvonix.TransferRuleFragment
import androidx.core.graphics.Insets
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import res.R
import app.storage.InsetsUtils

/**
 * Activity for managing account transfer rules
 */
class TransferRuleActivity : BaseActivity() {

    /**
     * Assigned in onCreate before the insets listener and toolbar setup read it; touching it
     * earlier throws because it is lateinit.
     */
    private lateinit var binding: CoordinatorToolbarBinding

    /**
     * Configure edge-to-edge insets for the activity
     */
    private fun applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            applyToolbarInsets(this, view, insets)
        }
    }

    /**
     * Pads the toolbar on the left, top and right by the system bar insets, so its content clears
     * the status bar while its background still draws beneath it; the bottom is left alone. The
     * insets are returned unconsumed, so child views still receive them.
     */
    private fun applyToolbarInsets(
        activity: TransferRuleActivity,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val systemBars: Insets = InsetsUtils.toInsets(insets)
        activity.binding.toolbar.apply {
            updatePadding(
                left = systemBars.left,
                top = systemBars.top,
                right = systemBars.right
            )
        }
        return insets
    }

    /**
     * Configure toolbar with navigation icon and title
     */
    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationIcon(R.drawable.ic_toolbar_navigation)
        binding.toolbar.setNavigationOnClickListener { closeOnNavigate(this, it) }
        supportActionBar?.title = getString(R.string.transfer_rule_title)
    }

    private fun closeOnNavigate(activity: TransferRuleActivity, view: View) {
        activity.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/TransferRuleActivity onCreate")
        // Logged before super.onCreate, so the breadcrumb is recorded even if the superclass call
        // throws.
        super.onCreate(savedInstanceState)
        InsetsUtils.enableEdgeToEdge(this)

        // Inflate layout with binding
        binding = CoordinatorToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered after setContentView, so binding.root already exists when the listener is
        // attached.
        applyWindowInsets()
        (application as ZaimApplication).ensureInitialized()

        setupToolbar()
        // Falls back to 0 when the Intent has no account id, as with createIntent. The transaction
        // below runs on every onCreate, including recreation, and replace swaps out whatever
        // fragment first_frame holds; the tag lets it be found with findFragmentByTag.
        val accountId = intent.getLongExtra(INTENT_ACCOUNT_ID, 0L)

        // Setup and show transfer rule fragment
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.first_frame,
                TransferRuleFragment.newInstance(accountId),
                "TRANSFER_RULE"
            )
            .commit()
    }

    companion object Launcher {
        private const val INTENT_ACCOUNT_ID: String = "account_id"

        /**
         * Adds no account extra, so onCreate hands 0 to the fragment.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, TransferRuleActivity::class.java)
        }

        fun createIntentWithAccount(context: Context, accountId: Long): Intent {
            return Intent(context, TransferRuleActivity::class.java).apply {
                putExtra(INTENT_ACCOUNT_ID, accountId)
            }
        }
    }
}
