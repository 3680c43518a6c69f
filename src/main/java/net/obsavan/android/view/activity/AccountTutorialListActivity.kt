/*
 * Shows the first tutorial screen, a two-column grid of accounts parsed from app config, where the
 * user checks the ones they use. Checked state lives in the view model; after each change,
 * updateNextButton rebuilds the items to decide whether the positive button is enabled and which
 * handler the negative button gets. Every path that keeps the choice calls saveSelection before
 * starting the next activity.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import adapter.AccountTutorialAdapter
import config.AppConfig
import databinding.ActivityAccountTutorialListBinding
import net.obsavan.android.viewmodel.ViewModelFactory
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.AccountTutorialModel
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.view.AddAccountActivity
import util.AnalyticsLogger
import viewmodel.AccountTutorialListViewModel

class AccountTutorialListActivity : BaseActivity(), AccountTutorialAdapter.Listener {
    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, AccountTutorialListActivity::class.java)
        }
    }

    private val viewModel: AccountTutorialListViewModel by viewModels {
        ViewModelFactory.from(application as ZaimApplication)
    }

    /**
     * Parsed once per activity instance, on first access, from the JSON held in AppConfig.
     */
    private val firstAccount: AccountTutorialModel by lazy {
        AccountTutorialModel.fromJson(AppConfig.getAccountTutorialAccounts())
    }

    private lateinit var binding: ActivityAccountTutorialListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseCrashlytics.getInstance().log("D/AccountTutorialActivity onCreate")

        binding = ActivityAccountTutorialListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bindButtons()
        // Runs before the grid exists, so the buttons start in the right state from the view
        // model's current checks.
        updateNextButton()
        setupAccountList()
        AnalyticsLogger.logEvent(FirebaseAnalytics.getInstance(this), "showFirstScreen")
    }

    /**
     * The adapter reports a check change; the view model is updated first so the rebuilt items
     * reflect it.
     */
    override fun onItemCheckedChanged(check: Boolean, item: Int) {
        viewModel.setChecked(check, item)
        updateNextButton()
    }

    private fun updateNextButton() {
        // The negative button leads to a different screen depending on whether any account is checked
        if (viewModel.buildItems(firstAccount).any { it.isChecked }) {
            binding.buttons.positiveButton.isEnabled = true
            binding.buttons.negativeButton.setOnClickListener(::onNegativeClicked)
        } else {
            binding.buttons.positiveButton.isEnabled = false
            // With nothing checked, the negative button skips without saving a selection.
            binding.buttons.negativeButton.setOnClickListener(::onNegativeSettingsClicked)
        }
    }

    private fun setupAccountList() {
        binding.accountGrid.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The adapter gets one snapshot of the items; later changes reach the view model through
        // onItemCheckedChanged without replacing the adapter.
        binding.accountGrid.adapter = AccountTutorialAdapter(this, viewModel.buildItems(firstAccount))
    }

    private fun bindButtons() {
        binding.buttons.positiveButton.setOnClickListener(::onPositiveClicked)
        binding.addAccountButton.setOnClickListener(::onAddAccountClicked)
    }

    private fun onNegativeClicked(view: View) {
        viewModel.saveSelection()
        startActivity(MainActivity.createIntent(this))
        AnalyticsLogger.logEvent(FirebaseAnalytics.getInstance(this), "tapNegativeInFirstScreen")
    }

    private fun onNegativeSettingsClicked(view: View) {
        // Uses the skip intent and does not call saveSelection, unlike onNegativeClicked.
        startActivity(MainActivity.createSkipIntent(this))
        AnalyticsLogger.logEvent(FirebaseAnalytics.getInstance(this), "tapNegativeInFirstScreen")
    }

    private fun onPositiveClicked(view: View) {
        viewModel.saveSelection()
        startActivity(AccountTutorialConfirmActivity.createIntent(this))
        AnalyticsLogger.logEvent(FirebaseAnalytics.getInstance(this), "tapPositiveInFirstScreen")
    }

    private fun onAddAccountClicked(view: View) {
        // The selection is saved even when nothing is checked, and unlike the other buttons this
        // tap is not logged.
        viewModel.saveSelection()
        startActivity(AddAccountActivity.createIntent(this))
    }
}
