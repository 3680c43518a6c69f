package net.obsavan.android.ui.balance.accountgroup.sort.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel2.MainViewModelFactory
import com.google.android.material.appbar.MaterialToolbar
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountGroupModel

/**
 * The account group sort screen: the user's own groups in their order, moved by dragging; the
 * toolbar's save item sends the new order and closes the screen.
 */
class AccountGroupSortFragment : Fragment() {

    private val viewModel: AccountGroupSortViewModel by viewModels {
        MainViewModelFactory.getInstance(requireActivity().application as ZaimApplication)
    }

    private val adapter = GroupAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(inflater.context).apply {
            id = R.id.recyclerView
            layoutManager = LinearLayoutManager(context)
            adapter = this@AccountGroupSortFragment.adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerView = view as RecyclerView
        // Rows move up and down only; each move hands the new order to the view model.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                adapter.move(from.bindingAdapterPosition, to.bindingAdapterPosition)
                viewModel.updateGroups(adapter.items)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
        }).attachToRecyclerView(recyclerView)

        requireActivity().findViewById<MaterialToolbar>(R.id.toolbar)?.apply {
            setTitle(R.string.account_group_sort_title)
            setNavigationIcon(R.drawable.ic_direction_back)
            setNavigationOnClickListener { requireActivity().finish() }
            menu.clear()
            menu.add(R.string.save).setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener {
                viewModel.saveSortOrder()
                true
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.groups.collect { adapter.submit(it) } }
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
        if (savedInstanceState == null) viewModel.loadAccountGroups()
    }

    private class GroupAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<AccountGroupModel> = emptyList()
            private set

        fun submit(groups: List<AccountGroupModel>) {
            // A drag has already moved the row (move below), so the same list comes back unchanged.
            if (groups == items) return
            items = groups
            notifyDataSetChanged()
        }

        fun move(from: Int, to: Int) {
            items = items.toMutableList().apply { add(to, removeAt(from)) }
            notifyItemMoved(from, to)
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context).apply {
                val padding = (16 * resources.displayMetrics.density).toInt()
                setPadding(padding, padding, padding, padding)
                setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_drag_handle, 0)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = items[position].name
        }
    }

    companion object {
        fun newInstance(): AccountGroupSortFragment = AccountGroupSortFragment()
    }
}
