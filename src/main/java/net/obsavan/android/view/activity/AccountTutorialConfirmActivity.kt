/*
 * Drives the confirm step of the first-connection tutorial: the user picks one account from a list
 * and is sent either to mail verification or to that account's online connection screen. On create
 * it starts loading in the view model, then observes three streams. The account list rebuilds the
 * adapter and the positive button state, the user result wires the two bottom buttons, and the
 * mail-verification result picks the next screen. The connect helper is bound in onCreate and
 * unbound in onDestroy, and the page helper uses it to open the help URL.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.ui.onlineaccount.connect.ConnectOnlineAccountActivity
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.view.MailVerificationActivity
import adapter.AccountConfirmAdapter
import databinding.ActivityAccountTutorialConfirmBinding
import net.obsavan.android.view.fragment.dialog.MailVerificationCheckDialogFragment
import net.obsavan.android.viewmodel.ViewModelFactory
import resources.StringIds
import resources.Urls
import result.Resource
import util.AnalyticsLogger
import alert.CustomTabsHelper as ConnectHelper
import alert.ContextHelper as PageHelper
import viewmodel.AccountTutorialConfirmViewModel

class AccountTutorialConfirmActivity : BaseActivity(), AccountConfirmAdapter.Listener,
    MailVerificationCheckDialogFragment.OnClickListener {
    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, AccountTutorialConfirmActivity::class.java)
        }
    }

    private val viewModel: AccountTutorialConfirmViewModel by viewModels {
        ViewModelFactory.from(application as ZaimApplication)
    }

    private val pageHelper by lazy { PageHelper(this) }
    private val connectHelper by lazy { ConnectHelper(this) }
    private lateinit var binding: ActivityAccountTutorialConfirmBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FirebaseCrashlytics.getInstance().log("D/AccountTutorialConfirmActivity onCreate")

        // Bound before any click handler can reach openUrl, and paired with unbind in onDestroy.
        connectHelper.bind()
        binding = ActivityAccountTutorialConfirmBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // load runs once per activity instance, while onResume also calls refresh, so both run on
        // first display.
        viewModel.load()
        observeViewModel()
        bindHelpButton()
        setupToolbar()
        AnalyticsLogger.logEvent(FirebaseAnalytics.getInstance(this), "showSelectFirstConnectionScreen")
    }

    override fun onDestroy() {
        super.onDestroy()
        connectHelper.unbind()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onAccountListChanged(accountListData: List<AccountConfirmAdapter.Item>) {
        // Called from the adapter with its current list; the button is updated first, then the
        // view model keeps the list that selectAccount and openSelectedWebsite read later.
        refreshConfirmButton(accountListData)
        viewModel.updateAccountItems(accountListData)
    }

    override fun onItemClicked(position: Long) {
    }

    // The mail check dialog: not received sends the mail again, verified opens the mail
    // verification screen, skip goes to the main screen.
    override fun notVerifiedButtonClicked() {
        viewModel.resendVerificationMail()
    }

    override fun verifiedButtonClicked() {
        startActivity(MailVerificationActivity.createIntent(this))
    }

    /**
     * The account id is ignored; this behaves the same as the plain verified button.
     */
    override fun verifiedButtonClickedWithAccountInfo(accountId: Long) {
        verifiedButtonClicked()
    }

    override fun skipButtonClicked() {
        startActivity(MainActivity.createIntent(this))
    }

    private fun observeViewModel() {
        // Each emission replaces both the adapter and the layout manager, so checked states shown
        // are whatever the emitted list holds.
        viewModel.accountItems().observe(this) { accountList ->
            refreshConfirmButton(accountList)
            binding.accountList.adapter = AccountConfirmAdapter(this, accountList)
            binding.accountList.layoutManager = LinearLayoutManager(this)
        }
        // The positive and negative buttons get listeners only on Success, so before the user
        // loads, taps on them do nothing here.
        viewModel.userState().observe(this) { userResult ->
            when (userResult) {
                is Resource.Success -> bindUser(userResult.data)
                is Resource.Error -> Toast.makeText(this, StringIds.genericError, Toast.LENGTH_SHORT)
                    .show()
                is Resource.Loading -> {}
            }
        }
        viewModel.mailVerificationState().observe(this) { isAuthorizedMailResult ->
            when (isAuthorizedMailResult) {
                is Resource.Success -> {
                    // true opens mail verification; false falls through to the same website screen
                    // as the verified-mail path in onPositiveClicked.
                    if (isAuthorizedMailResult.data) {
                        startActivity(MailVerificationActivity.createIntent(this))
                    } else {
                        openSelectedWebsite()
                    }
                }
                is Resource.Error -> Toast.makeText(this, StringIds.genericError, Toast.LENGTH_SHORT)
                    .show()
                is Resource.Loading -> {}
            }
        }
    }

    private fun refreshConfirmButton(accountList: List<AccountConfirmAdapter.Item>) {
        // An empty list gives false, so the positive button is disabled until at least one item is
        // checked.
        val isChecked = accountList.any { it.isChecked }
        binding.buttons.positiveButton.isEnabled = isChecked
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener(::onToolbarNavigate)
    }

    private fun bindHelpButton() {
        binding.helpButton.setOnClickListener(::onHelpClicked)
    }

    private fun bindUser(user: UserModel) {
        binding.buttons.let { view ->
            view.positiveButton.setOnClickListener {
                onPositiveClicked(user, it)
            }
            view.negativeButton.setOnClickListener(::onNegativeClicked)
        }
    }

    private fun selectAccount() {
        // first throws if no item is checked, which the enabled state of the positive button
        // normally prevents; with several checked, the earliest in list order wins, e.g. [off, A,
        // B] selects A.
        val checkedItem = viewModel.currentAccountItems().first { it.isChecked }
        val accountItem = checkedItem.account
        viewModel.selectAccount(accountItem)
    }

    private fun openSelectedWebsite() {
        val checkedItem = viewModel.currentAccountItems().first { it.isChecked }
        val accountItem = checkedItem.account
        // Only the account's first website is used, and first throws if the account has none.
        val website = accountItem.website.first()

        startActivity(
            ConnectOnlineAccountActivity.initialIntent(
                this,
                website.accountId.toLong(),
                true
            )
        )
    }

    private fun onToolbarNavigate(view: View) {
        onBackPressed()
    }

    private fun onHelpClicked(view: View) {
        pageHelper.openUrl(connectHelper, Urls.connectionHelpUrl())
        AnalyticsLogger.logEvent(FirebaseAnalytics.getInstance(this), "tapHelpInSelectFirstConnectionScreen")
    }

    /**
     * The selection is sent to the view model before branching, so both the dialog path and the
     * direct path act on the same account.
     */
    private fun onPositiveClicked(user: UserModel, view: View) {
        selectAccount()
        // With an unauthorized mail, the dialog's buttons call back into the OnClickListener
        // methods of this activity instead of opening the website now.
        if (user.isUnauthorizedMail) {
            MailVerificationCheckDialogFragment.newInstance()
                .show(supportFragmentManager, "MailVerificationCheckDialogFragment")
            AnalyticsLogger.logMailVerificationEvent(FirebaseAnalytics.getInstance(this), "showAfterSelectOnlineAccount")
        } else {
            openSelectedWebsite()
        }
        // Logged on every positive tap, whichever branch ran.
        AnalyticsLogger.logEvent(FirebaseAnalytics.getInstance(this), "tapPositiveInSelectFirstConnectionScreen")
    }

    private fun onNegativeClicked(view: View) {
        startActivity(MainActivity.createIntent(this))
        AnalyticsLogger.logEvent(FirebaseAnalytics.getInstance(this), "tapNegativeInSelectFirstConnectionScreen")
    }
}
