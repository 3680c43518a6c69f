package net.obsavan.android.view.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import factory.ViewModelFactoryProvider
import livedata.observeNonNull
import net.obsavan.android.viewmodel.OnlineAccountViewModel
import res.R

/**
 * Lists the hidden accounts, securities and point cards (the hidden row and the premium banner of
 * the online accounts list open it), by name.
 */
class HiddenAccountsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.hidden_accounts_title)
        val listView = ListView(this)
        setContentView(listView)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        listView.adapter = adapter
        val viewModel = ViewModelProvider(this, ViewModelFactoryProvider.getFactory(this)).get(OnlineAccountViewModel::class.java)
        viewModel.onlineAccountStatus.observeNonNull(this) { result ->
            adapter.clear()
            adapter.addAll(result.hiddenAccountModels.map { it.name.orEmpty() })
            adapter.addAll(result.hiddenSecurityModels.map { it.websiteName })
            adapter.addAll(result.hiddenPointBalanceModels.map { it.name })
        }
        viewModel.loadOnlineAccounts()
    }
}
