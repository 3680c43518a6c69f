/*
 * Shows the user's discovery entries in a RecyclerView under a fixed title row, and lets the user
 * reorder them by dragging in an edit mode and delete them one at a time. The activity-scoped
 * settingViewModel emits the entries, updateItems turns them into adapter rows in items, and the
 * fragment writes entries back to it after a delete or a saved sort. The fragment-scoped
 * discoveryViewModel carries the delete and sort requests, whose results pass through Idle, then
 * Success or Failure, and drive a progress dialog and a toast. The options menu enters edit mode,
 * which snapshots items and attaches the drag helper, and leaves it by sending the new order. A
 * back press during editing restores the snapshot instead.
 */
package solvonix

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import auth.AuthResult
import com.google.firebase.analytics.FirebaseAnalytics
import app.storage.innerPadding
import app.review.DiscoveryViewModel as FindSettingViewModel
import app.binding.RecyclerViewBinding
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.DiscoveryModel
import net.obsavan.android.data.model.toDiscoveryModels
import net.obsavan.android.data.model.toDiscoverySortMap
import net.obsavan.android.data.source.remote.entity.DiscoveryDeleteEntity
import net.obsavan.android.data.source.remote.entity.DiscoveryRemoteEntity
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.view.adapter.FindSettingAdapter
import net.obsavan.android.view.adapter.FindSettingAdapter.FindSettingAdapterItem
import net.obsavan.android.viewmodel.DiscoveryViewModel as SettingViewModel
import app.viewmodel2.MainViewModelFactory

class DiscoverySettingFragment : Fragment() {

    /**
     * Obtained through activityViewModels, so it belongs to the hosting activity and keeps its
     * list after this fragment's view is gone.
     */
    private val settingViewModel by activityViewModels<SettingViewModel> { createSettingFactory() }

    private fun createSettingFactory(): ViewModelProvider.Factory =
        MainViewModelFactory.getInstance(requireActivity().application as ZaimApplication)

    /**
     * Scoped to this fragment and used only for the delete and sort requests, each of which
     * returns something to observe.
     */
    private val discoveryViewModel by viewModels<FindSettingViewModel> { createDiscoveryFactory() }

    private fun createDiscoveryFactory(): ViewModelProvider.Factory =
        MainViewModelFactory.getInstance(requireActivity().application as ZaimApplication)

    /**
     * While editing, back cancels the edit. Otherwise the callback disables itself before
     * dispatching back again, because an enabled callback would receive that dispatch and loop.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (editMode) {
                // Leaving edit mode discards the unsaved order
                editMode = false
                // A new adapter is built from the snapshot taken when editing began, so drags made
                // since then are dropped.
                getBinding().recyclerView.adapter = FindSettingAdapter(findSettingAdapterItemsBefore) {
                    deleteItem(it)
                }
                // items now refers to the snapshot list itself, not a copy, so later drags and
                // deletes change that list too.
                items = findSettingAdapterItemsBefore
                (getBinding().recyclerView.adapter as FindSettingAdapter).apply {
                    getBinding().recyclerView.adapter?.notifyDataSetChanged()
                    setEditable(false)
                }
                itemTouchHelper.attachToRecyclerView(null)
                // Invalidating re-runs onCreateOptionsMenu, which inflates the menu resource
                // again, so the edit item loses the title set in onOptionsItemSelected.
                activity?.invalidateOptionsMenu()
            } else {
                editMode = false
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    private var editMode: Boolean = false

    private val dialogHandler: DialogHandler = DialogHandler()

    private var binding: RecyclerViewBinding? = null

    private fun getBinding(): RecyclerViewBinding = binding!!

    companion object {
        fun create(): DiscoverySettingFragment {
            return DiscoverySettingFragment()
        }
    }

    /**
     * After updateItems runs, index 0 is the TITLE row with a null model and the ITEM rows follow.
     * Drags, deletes and the sort request all index into this list, so it must stay in step with
     * the adapter's rows.
     */
    private var items: MutableList<FindSettingAdapterItem> = ArrayList()

    /**
     * Copy of items made when editing starts; it is read on back only while editing, and
     * onDeleteResult checks isInitialized before using it.
     */
    private lateinit var findSettingAdapterItemsBefore: MutableList<FindSettingAdapterItem>

    private lateinit var itemTouchHelper: ItemTouchHelper

    /**
     * Vertical drags only; the swipe flags are 0, so no swipe gesture is enabled.
     */
    private fun createItemTouchHelper(): ItemTouchHelper {
        return ItemTouchHelper(
            object : ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
            ) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    val from = viewHolder.bindingAdapterPosition
                    val to = target.bindingAdapterPosition

                    // Position 0 is the title row and cannot be moved
                    if (from <= 0 || to <= 0) {
                        return false
                    }

                    // Example: with rows [T, A, B, C], moving from 1 to 3 removes A to give [T, B,
                    // C] and inserts it at 3 to give [T, B, C, A], which matches
                    // notifyItemMoved(1, 3).
                    val data = items[from]
                    items.removeAt(from)
                    items.add(to, data)

                    getBinding().recyclerView.adapter?.notifyItemMoved(from, to)

                    return true
                }

                override fun onSwiped(
                    viewHolder: RecyclerView.ViewHolder,
                    direction: Int
                ) {
                }

            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Set here and cleared in onDestroyView; getBinding throws outside that window.
        binding = RecyclerViewBinding.inflate(inflater, container, false)
        (activity as AppCompatActivity).supportActionBar?.apply {
            title = getString(R.string.find_setting_title)
            show()
            // This resolves to the fragment's setHasOptionsMenu, because ActionBar has no such
            // method, and it runs only when an action bar exists.
            setHasOptionsMenu(true)
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
        dialogHandler.setFragmentManager(parentFragmentManager)

        // Tied to the view's lifecycle, so each new view observes afresh and every emission
        // rebuilds the rows.
        settingViewModel.observeDiscoveryState().observe(viewLifecycleOwner, ::updateItems)

        getBinding().recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = FindSettingAdapter(items) {
                deleteItem(it)
            }
        }

        // Created detached; onOptionsItemSelected attaches it while editing.
        itemTouchHelper = createItemTouchHelper()

        return getBinding().root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.option_menu_find_setting, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val findSettingAdapter = (getBinding().recyclerView.adapter as FindSettingAdapter)
        return if (item.itemId == R.id.menu_find_setting_edit) {
            editMode = !editMode
            if (editMode) {
                // A copy, so the drags that follow do not alter the restore point.
                findSettingAdapterItemsBefore = items.toMutableList()
                item.title = getString(R.string.find_setting_complete)
                findSettingAdapter.setEditable(true)
                itemTouchHelper.attachToRecyclerView(getBinding().recyclerView)
            } else {
                AnalyticsHelper
                    .logDiscoverySettingSort(FirebaseAnalytics.getInstance(requireContext()))
                item.title = getString(R.string.find_setting_edit)
                findSettingAdapter.setEditable(false)
                itemTouchHelper.attachToRecyclerView(null)
                // subList(1, ...) skips the title row and mapNotNull drops rows without a model,
                // so the remaining order becomes the sort map.
                discoveryViewModel
                    .sendSortOrder(items.subList(1, items.size).mapNotNull { it.discoveryModel }.toDiscoverySortMap())
                    .observe(viewLifecycleOwner, ::onSortSaved)
            }
            true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    private fun updateItems(triple: Triple<List<DiscoveryModel>, Boolean, Boolean>) {
        // Only the list and the first Boolean are read. When that flag is false, only the two
        // lowest-sort entries are kept: five discoveries become two ITEM rows plus the title row.
        val (discoveries, isVisibleMore) = triple
        val fixedItems = discoveries
            .map { FindSettingAdapterItem(FindSettingAdapter.ViewType.ITEM, it) }
            .sortedBy { it.discoveryModel?.sort }
            .toMutableList()
        if (!isVisibleMore && discoveries.size > 2) {
            fixedItems.subList(2, discoveries.size).clear()
        }
        fixedItems.add(0, FindSettingAdapterItem(FindSettingAdapter.ViewType.TITLE, null))
        val findSettingAdapter = (getBinding().recyclerView.adapter as FindSettingAdapter)
        findSettingAdapter.submitItems(fixedItems)
        items = fixedItems
    }

    /**
     * index comes from the adapter's callback and is used directly as an index into items, title
     * row included. A row with a null model sends no request.
     */
    private fun deleteItem(index: Int) {
        AnalyticsHelper
            .logDiscoverySettingDelete(FirebaseAnalytics.getInstance(requireContext()))
        val discoveryModel = items[index].discoveryModel
        if (discoveryModel != null) {
            discoveryViewModel
                .deleteDiscovery(discoveryModel.id)
                .observe(viewLifecycleOwner) { onDeleteResult(index, it) }
        }
    }

    private fun onDeleteResult(index: Int, authResult: AuthResult) {
        when (authResult) {
            is AuthResult.Success<*> -> {
                // The dialog is dismissed through dialogHandler after 100 ms. All three hide
                // methods dismiss the same tag that the Idle branch showed.
                dialogHandler.postDelayed(::hideProgressAfterDelete, 100L)
                val isDeleted = (authResult.value as DiscoveryDeleteEntity).result
                if (isDeleted) {
                    val removedItem = items.removeAt(index)
                    // Also removed from the snapshot, so cancelling an edit does not bring back a
                    // deleted entry.
                    if (::findSettingAdapterItemsBefore.isInitialized) {
                        findSettingAdapterItemsBefore.remove(removedItem)
                    }

                    val findSettingAdapter =
                        (getBinding().recyclerView.adapter as FindSettingAdapter)
                    findSettingAdapter.submitItems(items)

                    // Pushes the remaining models, without the title row, into the activity-scoped
                    // model so other holders of it see the deletion.
                    settingViewModel.setDiscoveryModels(
                        items.subList(1, items.size).mapNotNull { it.discoveryModel }
                    )
                    Toast.makeText(context, R.string.find_setting_delete_message, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, R.string.find_setting_delete_error, Toast.LENGTH_SHORT).show()
                }
            }

            is AuthResult.Failure -> {
                dialogHandler.postDelayed(::hideProgressAfterDelete, 100L)
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show()
            }

            is AuthResult.Idle -> {
                dialogHandler.sendProgressDialog(
                    getString(R.string.progress_dialog_message),
                    "progress_dialog_tag"
                )
            }
        }
    }

    private fun hideProgressAfterDelete() {
        dialogHandler.dismissDialog("progress_dialog_tag")
    }

    private fun onSortSaved(authResult: AuthResult) {
        when (authResult) {
            is AuthResult.Success<*> -> {
                dialogHandler.postDelayed(::hideProgressAfterSort, 100L)
                // The saved order is taken from the server's response rather than from local
                // items.
                settingViewModel.setDiscoveryModels(
                    (authResult.value as DiscoveryRemoteEntity).toDiscoveryModels()
                )
                Toast.makeText(context, R.string.find_setting_sort_message, Toast.LENGTH_SHORT).show()
            }

            is AuthResult.Failure -> {
                dialogHandler.postDelayed(::hideProgressAfterError, 100L)
                Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT).show()
            }

            is AuthResult.Idle -> {
                dialogHandler.sendProgressDialog(
                    getString(R.string.progress_dialog_message),
                    "progress_dialog_tag"
                )
            }
        }
    }

    private fun hideProgressAfterError() {
        dialogHandler.dismissDialog("progress_dialog_tag")
    }

    private fun hideProgressAfterSort() {
        dialogHandler.dismissDialog("progress_dialog_tag")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyWindowInsets()
    }

    private fun applyWindowInsets() {
        // The original padding is captured once, so each inset dispatch adds to the base instead
        // of stacking onto padding already applied.
        val (paddingLeft, paddingRight) = listOf(
            getBinding().recyclerView.paddingLeft,
            getBinding().recyclerView.paddingRight
        )
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { view, insets ->
            applyInsetsPadding(paddingLeft, paddingRight, view, insets)
        }
    }

    private fun applyInsetsPadding(
        paddingLeft: Int,
        paddingRight: Int,
        @Suppress("UNUSED_PARAMETER")
        view: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val innerPadding = insets.innerPadding

        // Top padding stays as it is, while bottom padding is set to the inset alone and replaces
        // the view's own bottom padding.
        getBinding().recyclerView.setPadding(
            paddingLeft + innerPadding.left,
            getBinding().recyclerView.paddingTop,
            paddingRight + innerPadding.right,
            innerPadding.bottom
        )
        return insets
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, getBinding throws until onCreateView inflates a new binding.
        backCallback.remove()
        binding = null
    }
}
