/*
 * Lets the user reorder their account groups by dragging and then save that order. The view is a
 * plain RecyclerView built in code, with a ConcatAdapter placing a title row above the groups
 * adapter. The groups adapter's ItemTouchHelper handles dragging, and its callback passes each
 * reordered list to the view model. The activity's toolbar is rebuilt with a single save action
 * that calls saveSortOrder. The view model's groups flow fills the adapter, and its state flow
 * either ends the activity or shows an error toast.
 */
package net.obsavan.android.ui.balance.accountgroup.sort.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import accountgroup.sort.title.AccountGroupsAdapter
import accountgroup.sort.title.TitleAdapter
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel2.MainViewModelFactory
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication

/**
 * The account group sort screen: the user's own groups in their order, moved by dragging; the
 * toolbar's save item sends the new order and closes the screen.
 */
class AccountGroupSortFragment : Fragment() {

    /**
     * Lazy delegate: requireActivity is only reached on first access, which happens after the
     * fragment is attached, so the shared app factory can be looked up.
     */
    private val viewModel: AccountGroupSortViewModel by viewModels {
        MainViewModelFactory.getInstance(requireActivity().application as ZaimApplication)
    }

    // The title row, then the groups (AccountGroupsAdapter): a finished drag hands the new order
    // to the view model.
    private val groupsAdapter = AccountGroupsAdapter { groups -> viewModel.updateGroups(groups) }
    private val adapter = ConcatAdapter(TitleAdapter(), groupsAdapter)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply {
            // The framework saves and restores a view's state, such as the scroll position, only
            // for views that have an id.
            id = R.id.recyclerView
            layoutManager = LinearLayoutManager(context)
            adapter = this@AccountGroupSortFragment.adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This cast holds only because onCreateView returns the RecyclerView itself, not a layout
        // wrapping it.
        val recyclerView = view as RecyclerView
        // Rows move up and down only, by their drag handles.
        groupsAdapter.getItemTouchHelper().attachToRecyclerView(recyclerView)

        // The toolbar belongs to the host activity, and if it is not found nothing is set up.
        // menu.clear runs first so a recreated view does not add a second save item.
        requireActivity().findViewById<MaterialToolbar>(R.id.toolbar)?.apply {
            setTitle(R.string.account_group_sort_title)
            setNavigationIcon(R.drawable.ic_direction_back)
            setNavigationOnClickListener { requireActivity().finish() }
            menu.clear()
            menu.add(R.string.save).setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS)
            // Any menu item click saves, since save is the only item. Returning true marks the
            // click as handled.
            setOnMenuItemClickListener {
                viewModel.saveSortOrder()
                true
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on each start, so the latest groups and
            // state are delivered again after returning to the screen.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.groups.collect { groupsAdapter.submitItems(it) } }
                launch {
                    viewModel.state.collect { state ->
                        when (state) {
                            is AccountGroupSortViewModel.SortState.SavedState -> requireActivity().finish()
                            is AccountGroupSortViewModel.SortState.Error ->
                                Toast.makeText(requireContext(), R.string.error_fetch, Toast.LENGTH_SHORT).show()
                            else -> Unit
                        }
                    }
                }
            }
        }
        // Loads only on first creation. After recreation the retained view model's groups flow
        // refills the adapter.
        if (savedInstanceState == null) viewModel.loadAccountGroups()
    }

    companion object {
        fun newInstance(): AccountGroupSortFragment = AccountGroupSortFragment()
    }
}
