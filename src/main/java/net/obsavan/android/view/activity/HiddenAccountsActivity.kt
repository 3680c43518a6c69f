/*
 * Builds a plain RecyclerView in code, asks OnlineAccountViewModel for the online accounts and
 * passes each result to HiddenAccountListAdapter. The activity is also the adapter's click
 * listener, so each onClick method turns one kind of row into an intent for another screen. Data
 * flows one way: loadOnlineAccounts starts the fetch, onlineAccountStatus delivers the result, and
 * the adapter gets all four lists together.
 */
package net.obsavan.android.view.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import factory.ViewModelFactoryProvider
import livedata.observeNonNull
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.ui.account.detail.AccountDetailActivity
import net.obsavan.android.ui.onlineaccount.connect.ConnectOnlineAccountActivity
import net.obsavan.android.ui.security.detail.SecuritiesDetailActivity
import net.obsavan.android.view.adapter.HiddenAccountListAdapter
import net.obsavan.android.viewmodel.OnlineAccountViewModel
import res.R

/**
 * Lists the hidden accounts, securities and point cards (the hidden row and the premium banner of
 * the online accounts list open it) in HiddenAccountListAdapter: one card per online account, then
 * the hidden manual accounts. A row opens its detail; an online account's icon its settings.
 */
class HiddenAccountsActivity : AppCompatActivity(), HiddenAccountListAdapter.OnItemClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.hidden_accounts_title)
        val listView = RecyclerView(this)
        listView.layoutManager = LinearLayoutManager(this)
        setContentView(listView)
        // The activity is passed for both arguments because it is the context and it implements
        // HiddenAccountListAdapter.OnItemClickListener.
        val adapter = HiddenAccountListAdapter(this, this)
        listView.adapter = adapter
        // The ViewModel is scoped to this activity, but nothing checks savedInstanceState, so
        // loadOnlineAccounts runs again on every onCreate, including after rotation.
        val viewModel = ViewModelProvider(this, ViewModelFactoryProvider.getFactory(this)).get(OnlineAccountViewModel::class.java)
        // Each result replaces the online accounts and the hidden accounts, securities and point
        // cards at once, so the lists never mix two fetches.
        viewModel.onlineAccountStatus.observeNonNull(this) { result ->
            adapter.updateAccounts(
                result.onlineAccountModels,
                result.hiddenAccountModels,
                result.hiddenSecurityModels,
                result.hiddenPointBalanceModels,
            )
        }
        viewModel.loadOnlineAccounts()
    }

    /**
     * Online and manual accounts both open AccountDetailActivity by remoteId, so the two rows lead
     * to the same screen.
     */
    override fun onClickOnlineAccount(accountModel: AccountModel) {
        startActivity(AccountDetailActivity.createIntent(this, accountModel.remoteId))
    }

    override fun onClickPoint(pointBalanceModel: PointBalanceModel) {
        // The name becomes the title of PointDetailActivity.
        startActivity(PointDetailActivity.newIntent(this, pointBalanceModel.remoteId, pointBalanceModel.name))
    }

    override fun onClickSecurity(securityModel: SecurityModel) {
        // A security opens by its online account id, not an id of its own, with the website name
        // and icon colour passed for display.
        startActivity(SecuritiesDetailActivity.newIntent(this, securityModel.onlineAccountId, securityModel.websiteName, securityModel.iconColor))
    }

    override fun onClickManualAccount(accountModel: AccountModel) {
        startActivity(AccountDetailActivity.createIntent(this, accountModel.remoteId))
    }

    override fun onClickOnlineAccountSetting(onlineAccountModel: OnlineAccountModel) {
        // The settings icon opens the login flow for that online account's id.
        startActivity(ConnectOnlineAccountActivity.loginIntent(this, onlineAccountModel.id))
    }
}
