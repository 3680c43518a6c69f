/*
 * Builds a new account group from a name and a selection held in the selected field. One
 * RecyclerView joins three adapters. Checking a row, swiping a group row or finishing a drag
 * rewrites selected, and the result is pushed back into both the pick list and the group list.
 * Save rejects a blank name, disables itself and creates the group through
 * AccountGroupEditViewModel. It returns RESULT_OK on success or re-enables for another try on
 * failure.
 */
package net.obsavan.android.ui.balance.accountgroup.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import accountgroup.adapter.AccountEmptyAdapter
import accountgroup.adapter.SelectableAccountAdapter
import app.accountgroup.ui.AccountGroupAdapter
import androidx.recyclerview.widget.ConcatAdapter
import app.viewmodel2.MainViewModelFactory
import java.io.Serializable
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto

/**
 * A new account group: its name and the accounts it holds (picked in SelectableAccountAdapter,
 * in their order in AccountGroupAdapter), saved through AccountGroupEditViewModel.
 */
class AccountGroupEditActivity : BaseActivity() {

    /** What the screen edits; a new group is the only mode opened. */
    class EditMode private constructor(val isNew: Boolean) : Serializable {
        companion object {
            /**
             * The constructor is private, so every EditMode comes from here with isNew set to
             * true.
             */
            fun create(): EditMode = EditMode(true)
        }
    }

    enum class AccountGroupEditMode { NEW }

    companion object {
        private const val EXTRA_EDIT_MODE = "edit_mode"

        fun newIntent(context: Context, mode: EditMode): Intent =
            Intent(context, AccountGroupEditActivity::class.java).putExtra(EXTRA_EDIT_MODE, mode)

        /**
         * Maps the enum to the Serializable EditMode placed in the intent.
         */
        fun createIntent(context: Context, mode: AccountGroupEditMode): Intent = when (mode) {
            AccountGroupEditMode.NEW -> newIntent(context, EditMode.create())
        }
    }

    private lateinit var viewModel: AccountGroupEditViewModel
    /**
     * The order here is the order the group is saved with: a checked account joins at the end. The
     * field is not saved with the instance state, so it starts empty again if the activity is
     * recreated.
     */
    private var selected: List<AccountGroupDto.AccountGroupAccount> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_group_edit)
        viewModel = ViewModelProvider(this, MainViewModelFactory.getInstance(application as ZaimApplication))[AccountGroupEditViewModel::class.java]

        // lateinit lets the pick-row callback refer to groupAdapter before it is built. The
        // callback only runs on a tap, after the assignment below.
        lateinit var groupAdapter: AccountGroupAdapter
        val adapter = SelectableAccountAdapter(emptyList()) { adapter, account, isChecked ->
            selected = if (isChecked) selected + account else selected - account
            // The pick list is told the selected ids so its checkboxes match selected.
            adapter.selectedAccountIds = selected.map { it.accountId }
            // The group list at the top is resent in selection order.
            groupAdapter.submitItems(selected)
        }
        // The group's accounts in their order (AccountGroupAdapter): dragged by the icon to sort,
        // swiped away to leave the group.
        groupAdapter = AccountGroupAdapter(
            this,
            onItemMoved = {},
            onItemSwiped = { position ->
                selected = selected.filterIndexed { index, _ -> index != position }
                adapter.selectedAccountIds = selected.map { it.accountId }
                adapter.notifyDataSetChanged()
                groupAdapter.submitItems(selected)
            },
            onItemMoveCompleted = { accounts -> selected = accounts },
        )
        // With no accounts to pick, AccountEmptyAdapter's row says so.
        val emptyAdapter = AccountEmptyAdapter()
        findViewById<RecyclerView>(R.id.account_group_edit_accounts).apply {
            layoutManager = LinearLayoutManager(this@AccountGroupEditActivity)
            // Rows appear in this order: the chosen accounts in group order, the empty notice,
            // then every account that can be picked.
            this.adapter = ConcatAdapter(groupAdapter, emptyAdapter, adapter)
            // The group adapter's touch helper handles dragging and swiping for this list.
            groupAdapter.getItemTouchHelper().attachToRecyclerView(this)
        }
        // Runs once per creation. The pick list stays empty until the view model returns the
        // accounts.
        lifecycleScope.launch {
            val accounts = viewModel.loadAccounts()
            adapter.submitList(accounts)
            // The empty notice is shown only when no account can be picked.
            emptyAdapter.setVisible(accounts.isEmpty())
        }

        val save = findViewById<Button>(R.id.account_group_edit_save)
        save.setOnClickListener {
            val name = findViewById<EditText>(R.id.account_group_edit_name).text.toString()
            // A name of only spaces counts as blank, so nothing is saved and a toast explains.
            if (name.isBlank()) {
                Toast.makeText(this, R.string.account_group_edit_empty_name, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Disabled so a second tap cannot start another save while this one runs.
            save.isEnabled = false
            lifecycleScope.launch {
                // Any exception from create counts as a failed save.
                val saved = runCatching { viewModel.create(name, selected) }.isSuccess
                if (saved) {
                    // RESULT_OK tells the opening screen that a group was created.
                    setResult(RESULT_OK)
                    finish()
                } else {
                    // Re-enabled so the user can try again; the name and selection are kept.
                    save.isEnabled = true
                    Toast.makeText(this@AccountGroupEditActivity, R.string.account_group_edit_save_error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
