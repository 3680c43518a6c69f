package net.obsavan.android.view

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import factory.ViewModelFactoryProvider
import livedata.observeNonNull
import net.obsavan.android.view.adapter.ReservedAccountListAdapter
import net.obsavan.android.viewmodel.OnlineAccountViewModel
import res.R

/**
 * Lists the online accounts whose official website is not ready yet (the reserved row of the
 * online accounts list opens it) in ReservedAccountListAdapter, by their website names; a row
 * says under its name that the site cannot be linked yet.
 */
class ReservedAccountsActivity : AppCompatActivity(), ReservedAccountListAdapter.OnItemClickListener {

    private lateinit var adapter: ReservedAccountListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.reserved_accounts_title)
        val listView = RecyclerView(this)
        listView.layoutManager = LinearLayoutManager(this)
        setContentView(listView)
        adapter = ReservedAccountListAdapter(this, this)
        listView.adapter = adapter
        val viewModel = ViewModelProvider(this, ViewModelFactoryProvider.getFactory(this)).get(OnlineAccountViewModel::class.java)
        viewModel.onlineAccountStatus.observeNonNull(this) { result ->
            adapter.setAccounts(result.onlineAccountModels.filter { it.officialWebsite.let { site -> site != null && site.ready <= 0 } }.toMutableList())
        }
        viewModel.loadOnlineAccounts()
    }

    override fun onItemClick(websiteId: Int) {
        AlertDialog.Builder(this)
            .setTitle(adapter.getAccountName(websiteId))
            .setMessage(R.string.reserved_accounts_not_ready)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
