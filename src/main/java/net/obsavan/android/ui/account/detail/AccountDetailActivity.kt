package net.obsavan.android.ui.account.detail

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.money.CurrencyFormatter
import app.repository.provider.AccountRepositoryFactory
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity

/**
 * One account by its remote id (AccountDetailViewModel): its name, its balance (from the account's
 * histories, read from the account repository), and for an account
 * linked online the button that asks the bank for its latest data.
 */
class AccountDetailActivity : BaseActivity() {

    private val viewModel: AccountDetailViewModel by viewModels { AccountDetailViewModel.factory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_detail)
        requireViewById<View>(R.id.account_detail_close).setOnClickListener { finish() }
        val update = requireViewById<View>(R.id.account_detail_update)
        update.setOnClickListener { viewModel.updateOnlineAccount() }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.uiState.collect { show(it) } }
                launch { viewModel.eventFlow.collect { events -> events.firstOrNull()?.let { handle(it) } } }
                // The balance: the account's histories up to now.
                launch {
                    val app = application as ZaimApplication
                    AccountRepositoryFactory.get(app, app.getUserId()).findByRemoteIdAndBalance(viewModel.accountId).collect { account ->
                        if (account != null) {
                            requireViewById<TextView>(R.id.account_detail_balance).text =
                                CurrencyFormatter.getInstance(this@AccountDetailActivity).formatWithSymbol(account.balance)
                        }
                    }
                }
            }
        }
        viewModel.loadAccount().invokeOnCompletion {
            lifecycleScope.launch {
                if (viewModel.uiState.value == AccountDetailUiState.Empty && !isFinishing) {
                    requireViewById<TextView>(R.id.account_detail_name).setText(R.string.account_detail_not_found)
                }
            }
        }
    }

    private fun show(state: AccountDetailUiState) {
        if (state !is AccountDetailUiState.Loaded) return
        requireViewById<TextView>(R.id.account_detail_name).text = state.account.name.orEmpty()
        requireViewById<View>(R.id.account_detail_update).visibility =
            if (state.enableUpdateOnlineAccount) View.VISIBLE else View.GONE
    }

    private fun handle(event: AccountDetailEvent) {
        when (event) {
            AccountDetailEvent.UpdateDisabled ->
                startActivity(BillingPremiumActivity.createIntent(this, "update_online_account"))
            is AccountDetailEvent.ShowMessage ->
                Toast.makeText(this, event.messageResId, Toast.LENGTH_LONG).show()
            is AccountDetailEvent.OpenProxy ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(event.proxy.url)))
        }
        viewModel.consumeEvent(event)
    }

    companion object {
        private const val EXTRA_ACCOUNT_ID = "account_id"

        /** [accountId]: the account's remote id, as the bills, the withdrawal settings and links name it. */
        @JvmStatic
        fun createIntent(context: Context, accountId: Long): Intent =
            Intent(context, AccountDetailActivity::class.java).putExtra(EXTRA_ACCOUNT_ID, accountId)
    }
}
