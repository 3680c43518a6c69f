package net.obsavan.android.ui.account.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.money.CurrencyFormatter
import app.repository.provider.AccountRepositoryFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.AccountModel

/**
 * One account (a withdrawal account the history list's header names): its name and balance, read
 * by its local id from the account repository (the balance: its histories up to now). An account that is not there shows the not-found
 * text.
 */
class AccountDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_detail)
        requireViewById<View>(R.id.account_detail_close).setOnClickListener { finish() }
        val accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, 0L)
        val app = application as ZaimApplication
        lifecycleScope.launch {
            val account = withContext(Dispatchers.IO) {
                val repository = AccountRepositoryFactory.get(app, app.getUserId())
                // The balance comes from the accounts-with-balance query (its histories up to now),
                // asked for the account's own calc flag so that the account is among its rows.
                repository.findAllActiveSync().firstOrNull { it.id == accountId }?.let { stored ->
                    repository.getAllItemAndBalance(stored.calcFlag).firstOrNull { it.id == stored.id } ?: stored
                }
            }
            show(account)
        }
    }

    private fun show(account: AccountModel?) {
        val name = requireViewById<TextView>(R.id.account_detail_name)
        if (account == null) {
            name.setText(R.string.account_detail_not_found)
            return
        }
        name.text = account.name.orEmpty()
        requireViewById<TextView>(R.id.account_detail_balance).text =
            CurrencyFormatter.getInstance(this).formatWithSymbol(account.balance)
    }

    companion object {
        private const val EXTRA_ACCOUNT_ID = "account_id"

        @JvmStatic
        fun createIntent(context: Context, accountId: Long): Intent =
            Intent(context, AccountDetailActivity::class.java).putExtra(EXTRA_ACCOUNT_ID, accountId)
    }
}
