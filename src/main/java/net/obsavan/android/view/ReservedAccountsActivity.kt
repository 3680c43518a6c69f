package net.obsavan.android.view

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
 * Lists the online accounts whose official website is not ready yet (the reserved row of the
 * online accounts list opens it), by their website names.
 */
class ReservedAccountsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.reserved_accounts_title)
        val listView = ListView(this)
        setContentView(listView)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        listView.adapter = adapter
        val viewModel = ViewModelProvider(this, ViewModelFactoryProvider.getFactory(this)).get(OnlineAccountViewModel::class.java)
        viewModel.onlineAccountStatus.observeNonNull(this) { result ->
            adapter.clear()
            adapter.addAll(result.onlineAccountModels.mapNotNull { it.officialWebsite }.filter { it.ready <= 0 }.map { it.name })
        }
        viewModel.loadOnlineAccounts()
    }
}
