package net.obsavan.android.view

import net.obsavan.android.activity.InputAccountActivity
import net.obsavan.android.ui.onlineaccount.connect.ConnectOnlineAccountActivity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import net.obsavan.android.R
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.view.adapter.AccountListAdapter
import net.obsavan.android.viewmodel.AddAccountViewModel
import net.obsavan.android.viewmodel.ViewModelFactory

/**
 * The list of services an account can be linked with: first the groups (banks, cards ...), then
 * the services of the group picked. A service that can't be linked yet is reserved (or the
 * reservation cancelled) with a tap.
 */
class AddAccountActivity : BaseActivity(),
    AccountListAdapter.OnItemClickListener,
    AccountListAdapter.OnRecommendClickListener {

    /** The kind of each row of the list, and which list is shown (groups or one group's services). */
    enum class ViewType {
        GROUP,
        CHILD,
        RECOMMEND,
        TITLE,
        GROUP_MANUAL,
        TUTORIAL_DESCRIPTION
    }

    companion object {
        private const val KEY_GROUP_ID = "group_id"

        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, AddAccountActivity::class.java)

        /** Opens straight on the services of one group (its position in the group list). */
        @JvmStatic
        fun createIntent(context: Context, groupId: Long): Intent =
            createIntent(context).putExtra(KEY_GROUP_ID, groupId)

        /** The forms other callers use: the same list, or one group's services. */
        @JvmStatic
        fun newIntent(context: Context, groupId: Long): Intent = createIntent(context, groupId)

        @JvmStatic
        fun newListIntent(context: Context): Intent = createIntent(context)

        @JvmStatic
        fun getIntent(context: Context): Intent = createIntent(context)

        @JvmStatic
        fun createOnlineIntent(context: Context): Intent = createIntent(context)
    }

    private val viewModel: AddAccountViewModel by viewModels { ViewModelFactory.getInstance(this) }

    private lateinit var adapter: AccountListAdapter

    /** A linked service answers OK: it is handed on, so the screen that opened this list closes as well. */
    private val connectLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        FirebaseCrashlytics.getInstance().log("D/AddAccountActivity onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_account)

        val toolbar = findViewById<Toolbar>(R.id.add_account_toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_vector)
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        supportActionBar?.setTitle(R.string.add_account_title)

        adapter = AccountListAdapter(this, this, this)
        findViewById<RecyclerView>(R.id.add_account_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        viewModel.getAccountItems().observe(this) { adapter.setItems(it ?: emptyList()) }
        viewModel.getGroupItemsLiveData().observe(this) { supportActionBar?.title = it }

        // Back from a group's services returns to the groups, unless the screen was opened on that group.
        onBackPressedDispatcher.addCallback(this) {
            if (viewModel.getViewType() == ViewType.CHILD && !intent.hasExtra(KEY_GROUP_ID)) {
                viewModel.reset()
                viewModel.loadGroups()
                supportActionBar?.setTitle(R.string.add_account_title)
            } else {
                finish()
            }
        }

        if (intent.hasExtra(KEY_GROUP_ID)) {
            viewModel.fetchChildWebsites(intent.getLongExtra(KEY_GROUP_ID, 0L))
        } else {
            viewModel.loadGroups()
        }
    }

    /** Searching by name, kana or keyword lists the matching services of all groups; an empty query goes back. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.add_account, menu)
        (menu.findItem(R.id.add_account_search).actionView as SearchView)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean = false

                override fun onQueryTextChange(newText: String): Boolean {
                    if (newText.isEmpty()) viewModel.refreshItems() else viewModel.searchWebsites(newText)
                    return true
                }
            })
        return true
    }

    override fun onGroupItemClick(id: Long, name: String) {
        viewModel.fetchChildWebsites(id)
    }

    /** A service not ready to link is reserved, a reserved one cancelled; the others open the connect screen. */
    override fun onChildItemClick(id: Long, label: String, status: AccountListAdapter.ChildAccountItem.Status) {
        when (status) {
            AccountListAdapter.ChildAccountItem.Status.UNRESERVED -> viewModel.reserveOnlineAccount2(id)
            AccountListAdapter.ChildAccountItem.Status.RESERVED -> viewModel.cancelOnlineAccount2(id)
            else -> onRecommendItemClick(id)
        }
    }

    override fun onManualItemClick() {
        startActivity(InputAccountActivity.newIntent(this))
    }

    override fun onRecommendItemClick(id: Long) {
        connectLauncher.launch(ConnectOnlineAccountActivity.initialIntent(this, id, false))
    }
}
