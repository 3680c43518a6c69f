/*
 * Holds an in-memory list of account groups, shows each one as a Compose row and lets the user
 * reorder them by dragging. A row's drag handle calls startDragForHolder, which asks the
 * ItemTouchHelper to drag that holder. While the row moves, onMove swaps entries in items, and
 * when the drag ends the callback passes a copy of the new order to onItemMoveCompleted.
 * submitItems replaces the list from outside and animates the change with DiffUtil. The helper is
 * exposed through getItemTouchHelper, and drags start only once it is attached to the
 * RecyclerView.
 */
package accountgroup.sort.title

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import accountgroup.adapter.BaseDiffCallback
import theme.AppTheme
import net.obsavan.android.data.model.AccountGroupModel
import java.util.Collections

class AccountGroupsAdapter(
    private val onItemMoveCompleted: (List<AccountGroupModel>) -> Unit
) : RecyclerView.Adapter<AccountGroupsAdapter.AccountGroupViewHolder>() {

    private val items: MutableList<AccountGroupModel> = mutableListOf()

    private val itemTouchHelper: ItemTouchHelper = createItemTouchHelper()

    private fun createItemTouchHelper(): ItemTouchHelper {
        val touchHelperCallback = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            0
        ) {

            private var previousActionState = 0

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Swaps only when the target row belongs to this adapter, so a row cannot be
                // dropped among another adapter's rows. bindingAdapterPosition gives positions
                // local to this adapter, which are the indexes into items.
                return if (target.bindingAdapter is AccountGroupsAdapter) {
                    val fromPosition = viewHolder.bindingAdapterPosition
                    val toPosition = target.bindingAdapterPosition
                    swapItems(fromPosition, toPosition)
                    true
                } else {
                    false
                }
            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // Title rows get no movement flags, so they can never be picked up. Other rows may
                // move up or down, and swiping is off because the swipe directions are 0.
                return if (viewHolder.bindingAdapter is TitleAdapter) {
                    0
                } else {
                    super.getMovementFlags(recyclerView, viewHolder)
                }
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)

                // Starting a drag goes from IDLE to DRAG, and letting go goes from DRAG to IDLE.
                // Only the second transition counts as finished, so the listener fires once per
                // drag rather than on every swap.
                val movementFinished =
                    previousActionState == ItemTouchHelper.ACTION_STATE_DRAG && actionState == ItemTouchHelper.ACTION_STATE_IDLE

                previousActionState = actionState
                if (movementFinished) {
                    onItemMoveCompleted(getItems())
                }
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        }
        return ItemTouchHelper(touchHelperCallback)
    }

    /**
     * The data changes first, then the RecyclerView is told the row moved, so the list and the
     * displayed order stay in step during the drag.
     */
    private fun swapItems(from: Int, to: Int) {
        Collections.swap(items, from, to)
        notifyItemMoved(from, to)
    }

    private fun startDragForHolder(holder: AccountGroupViewHolder) {
        itemTouchHelper.startDrag(holder)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItemTouchHelper() = itemTouchHelper

    /**
     * Returns a copy, so later drags or submits do not change a list the caller is holding.
     */
    fun getItems(): List<AccountGroupModel> = items.toList()

    fun bindItem(holder: AccountGroupViewHolder, position: Int) {
        val model = items[position]
        // The lambda captures this holder, so a press on the handle drags the row that the holder
        // is currently bound to.
        holder.bind(model) { startDragForHolder(holder) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountGroupViewHolder {
        val composeView = AccountGroupItemComposeView(parent.context)
        return AccountGroupViewHolder(composeView)
    }

    fun submitItems(items: List<AccountGroupModel>) {
        // The diff is computed while this.items still holds the old contents, because the callback
        // reads that same list; clearing first would leave nothing to compare against. Updates are
        // dispatched only after the new items are in place, so any rebinds read them.
        val diffResult = DiffUtil.calculateDiff(
            AccountGroupDiffCallback(oldItems = this.items, newItems = items)
        )

        this.items.clear()
        this.items.addAll(items)

        diffResult.dispatchUpdatesTo(this)
    }

    override fun onBindViewHolder(holder: AccountGroupViewHolder, position: Int) {
        bindItem(holder, position)
    }

    class AccountGroupViewHolder(
        private val view: AccountGroupItemComposeView,
    ) : RecyclerView.ViewHolder(view) {

        fun bind(accountGroup: AccountGroupModel, onDragHandleClicked: () -> Unit) {
            view.accountGroup = accountGroup
            view.onDragHandleClick = onDragHandleClicked
        }
    }

    /**
     * Rows with the same id are the same entry, so a reorder shows up as a move. == on the whole
     * model then decides whether a row also needs rebinding.
     */
    private class AccountGroupDiffCallback(
        oldItems: List<AccountGroupModel>,
        newItems: List<AccountGroupModel>,
    ) : BaseDiffCallback<AccountGroupModel>(oldItems, newItems) {

        override fun areContentsEqual(oldItem: AccountGroupModel, newItem: AccountGroupModel): Boolean {
            return oldItem == newItem
        }

        override fun areIdsEqual(oldItem: AccountGroupModel, newItem: AccountGroupModel): Boolean {
            return oldItem.id == newItem.id
        }
    }

    class AccountGroupItemComposeView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AbstractComposeView(context, attrs, defStyleAttr) {

        /**
         * Both properties are Compose state, so setting them in bind() recomposes the row without
         * recreating the view.
         */
        var accountGroup by mutableStateOf<AccountGroupModel?>(null)

        var onDragHandleClick: () -> Unit by mutableStateOf({})

        @Composable
        override fun Content() {
            // Before the first bind there is no group, so nothing is drawn.
            val accountGroup = accountGroup ?: return

            AppTheme {
                AccountGroupItem(
                    account = accountGroup,
                    onDragHandleClick
                )
            }
        }

    }
}
