/*
 * Reorders the balance tab's accounts within and across their groups. Rows move only when dragged
 * by their handle. Each move goes to AccountSortViewModel.moveAccount, and the adapter gets the
 * view model's new list. A collector of sortState closes the screen once saving ends and stays
 * open with a toast on an error. buildItems fills the list, and the save button starts the save
 * through loadAccounts.
 */
package net.obsavan.android.ui.balance.accountgroup.sort.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.ArrayIds
import app.viewmodel2.MainViewModelFactory
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.ui.balance.accountgroup.sort.account.adapter.AccountSortAdapter

/**
 * The accounts of the balance tab in their groups (AccountSortAdapter): an account is dragged by
 * its handle to another place or group, and saving stores the groups' new order.
 */
class AccountSortActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context): Intent = Intent(context, AccountSortActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_sort)
        val viewModel = ViewModelProvider(this, MainViewModelFactory.getInstance(application as ZaimApplication))[AccountSortViewModel::class.java]

        // The adapter's handle callback and the touch helper's onMove refer to each other, so the
        // helper is assigned after the adapter.
        lateinit var touchHelper: ItemTouchHelper
        val adapter = AccountSortAdapter { holder -> touchHelper.startDrag(holder) }
        // Dragging goes up and down only. The swipe directions are 0, so rows never swipe.
        touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // The first row is its group's title; accounts go below it.
                if (target.bindingAdapterPosition == 0) return false
                // Moves by adapter positions, then gives the adapter a fresh copy of the reordered
                // list.
                viewModel.moveAccount(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
                adapter.submitList(viewModel.accounts.value.toList())
                // Returning true accepts the move, so the dragged row keeps following the finger.
                return true
            }

            // Long press starts no drag; only the handle's startDrag does.
            override fun isLongPressDragEnabled(): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
        })
        val list = findViewById<RecyclerView>(R.id.account_sort_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        touchHelper.attachToRecyclerView(list)

        // Every list the view model emits reaches the adapter as a fresh copy.
        lifecycleScope.launch { viewModel.accounts.collect { adapter.submitList(it.toList()) } }
        lifecycleScope.launch {
            // A save ends on LoadedState or Error; ResetState after a started save also closes.
            var saving = false
            // LoadingState marks a save as started. LoadedState always closes the screen.
            // ResetState closes only after a started save, so a reset before any save leaves the
            // screen open. An error clears the mark and keeps the screen for another try.
            viewModel.sortState.collect { state ->
                when (state) {
                    AccountSortViewModel.SortState.LoadingState -> saving = true
                    AccountSortViewModel.SortState.LoadedState -> finish()
                    AccountSortViewModel.SortState.ResetState -> if (saving) finish()
                    is AccountSortViewModel.SortState.Error -> {
                        saving = false
                        android.widget.Toast.makeText(this@AccountSortActivity, R.string.account_sort_save_error, android.widget.Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        // The security color array is passed in for the view model to use while building the rows.
        viewModel.buildItems(resources.getIntArray(ArrayIds.securityColors).toList())
        // The tap calls loadAccounts, and the outcome arrives through the sortState collector
        // above.
        findViewById<Button>(R.id.account_sort_save).setOnClickListener { viewModel.loadAccounts() }
    }
}
