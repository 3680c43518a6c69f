/*
 * Shows an ordered list of account-group entries in a RecyclerView and lets the user reorder them
 * by dragging and report them by swiping left. submitItems replaces the backing list and
 * dispatches a DiffUtil result, while the ItemTouchHelper built at construction changes that same
 * list during drags by swapping entries and notifying moves. Callers must attach
 * getItemTouchHelper() to the RecyclerView for drag and swipe to work. A touch-down on an item's
 * icon starts a drag, each swap is reported through onItemMoved, and a copy of the reordered list
 * goes to onItemMoveCompleted once the drag ends; a swipe only reports a position and leaves items
 * unchanged.
 */
package app.accountgroup.ui

import accountgroup.adapter.AccountGroupDiffCallback
import alert.ImageLoader
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.binding.RoundImageItemBinding
import app.res.DrawableIds
import app.res.IdIds
import app.res.StringIds
import com.bumptech.glide.Glide
import java.util.Collections
import net.obsavan.android.usecase.accountgroup.dto.AccountGroupDto

class AccountGroupAdapter(
    context: Context,
    private val onItemMoved: () -> Unit,
    private val onItemSwiped: (Int) -> Unit,
    private val onItemMoveCompleted: (List<AccountGroupDto.AccountGroupAccount>) -> Unit
) : RecyclerView.Adapter<AccountGroupAdapter.AccountViewHolder>() {

    /**
     * Both submitItems and drag swaps change this list in place, so the positions passed to notify
     * calls must match its contents at every step.
     */
    private val items: MutableList<AccountGroupDto.AccountGroupAccount> = mutableListOf()
    /**
     * Created once per adapter; bindHolder starts drags on this same helper, so the one returned
     * by getItemTouchHelper must be the one attached to the RecyclerView.
     */
    private val itemTouchHelper = createItemTouchHelper(context)

    private fun createItemTouchHelper(context: Context): ItemTouchHelper {
        // The icon is tinted once here; if the drawable lookup returns null, no icon is drawn and
        // both size values below fall back to 0.
        val deleteIcon =
            ContextCompat.getDrawable(context, IdIds.delete_icon)?.apply {
                setTint(
                    ContextCompat.getColor(
                        context,
                        DrawableIds.delete_icon_tint
                    )
                )
            }
        // These sizes fix the icon box; for example, a 24px by 24px icon in a 72px row with a 16px
        // margin gets top = row top + (72 - 24) / 2 = 24, and spans from right - 40 to right - 16.
        val iconMarginVertical = deleteIcon?.intrinsicWidth ?: 0
        val iconMarginHorizontal = deleteIcon?.intrinsicHeight ?: 0
        val swipeLabelBackground = ContextCompat.getColor(context, DrawableIds.swipe_background)
        val iconMargin = context.resources.getDimensionPixelSize(StringIds.delete_icon_margin)

        // Drags may go up or down and swipes only left; getDragDirs and getSwipeDirs turn both off
        // for holders bound by any other adapter in the same RecyclerView.
        return ItemTouchHelper(
            object : ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                ItemTouchHelper.LEFT
            ) {

                // Reused on every frame; its color and bounds are set again before each draw.
                private val background = ColorDrawable()
                // CLEAR mode erases the pixels it covers instead of painting over them.
                private val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

                private fun drawPaintRect(
                    canvas: Canvas,
                    left: Float,
                    top: Float,
                    right: Float,
                    bottom: Float
                ) {
                    canvas.drawRect(left, top, right, bottom, clearPaint)
                }

                // Holds the previous action state so that only a drag-to-idle change counts as a
                // finished drag; a swipe ending in idle does not call onItemMoveCompleted.
                private var lastActionState = ItemTouchHelper.ACTION_STATE_IDLE

                override fun onSelectedChanged(
                    viewHolder: RecyclerView.ViewHolder?,
                    actionState: Int
                ) {
                    super.onSelectedChanged(viewHolder, actionState)
                    // A drag has ended once the state goes from dragging back to idle
                    val dragComplete =
                        lastActionState == ItemTouchHelper.ACTION_STATE_DRAG && actionState == ItemTouchHelper.ACTION_STATE_IDLE
                    lastActionState = actionState

                    if (dragComplete) {
                        // A copy is sent once per finished drag, not once per swap, so the
                        // receiver cannot change the adapter's list.
                        onItemMoveCompleted(items.toList())
                    }
                }

                override fun getDragDirs(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    if (viewHolder.bindingAdapter !is AccountGroupAdapter) return 0
                    return super.getDragDirs(
                        recyclerView,
                        viewHolder
                    )
                }

                override fun getSwipeDirs(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder
                ): Int {
                    if (viewHolder.bindingAdapter !is AccountGroupAdapter) return 0
                    return super.getSwipeDirs(recyclerView, viewHolder)
                }

                override fun onSwiped(
                    viewHolder: RecyclerView.ViewHolder,
                    direction: Int
                ) {
                    // Only the position is reported and items is not changed here, so the handler
                    // has to update the list itself, for example through submitItems; the position
                    // may be RecyclerView.NO_POSITION (-1) if the holder is no longer bound.
                    onItemSwiped(viewHolder.bindingAdapterPosition)
                }

                override fun onChildDraw(
                    canvas: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    val itemView = viewHolder.itemView
                    val itemHeight = itemView.bottom - itemView.top

                    // A left swipe has a negative dX, so right + dX is the left edge of the
                    // uncovered strip; with right = 1080 and dX = -300 the background spans x 780
                    // to 1080.
                    if (dX != 0f || isCurrentlyActive) {
                        // Background and icon behind the part of the item that was swiped away
                        background.color = swipeLabelBackground
                        background.setBounds(
                            itemView.right + dX.toInt(),
                            itemView.top,
                            itemView.right,
                            itemView.bottom
                        )
                        background.draw(canvas)

                        val deleteIconTop = itemView.top + (itemHeight - iconMarginHorizontal) / 2
                        val deleteIconLeft = itemView.right - iconMargin - iconMarginVertical
                        val deleteIconRight = itemView.right - iconMargin

                        val deleteIconBottom = deleteIconTop + iconMarginHorizontal

                        deleteIcon?.setBounds(
                            deleteIconLeft,
                            deleteIconTop,
                            deleteIconRight,
                            deleteIconBottom
                        )
                        deleteIcon?.draw(canvas)
                    } else {
                        drawPaintRect(
                            canvas,
                            itemView.right + dX,
                            itemView.top.toFloat(),
                            itemView.right.toFloat(),
                            itemView.bottom.toFloat()
                        )
                    }

                    // The default implementation moves the item view by dX and dY; without this
                    // call the row would not follow the finger.
                    super.onChildDraw(
                        canvas,
                        recyclerView,
                        viewHolder,
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive
                    )
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // Moves onto holders from another adapter are refused, so reordering stays
                    // within this adapter's rows.
                    if (target.bindingAdapter !is AccountGroupAdapter) return false
                    val from = viewHolder.bindingAdapterPosition
                    val to = target.bindingAdapterPosition
                    // Each call swaps only the two positions given; a long drag arrives as a
                    // series of such calls, each followed by notifyItemMoved and onItemMoved.
                    swapItems(from, to)
                    onItemMoved()
                    return true
                }
            }
        )
    }

    private fun swapItems(from: Int, to: Int) {
        // Swapping and then notifying keeps the list and the RecyclerView in step;
        // Collections.swap throws IndexOutOfBoundsException for an out-of-range position such as
        // NO_POSITION.
        Collections.swap(items, from, to)
        notifyItemMoved(from, to)
    }

    fun getItemTouchHelper() = itemTouchHelper
    /**
     * Returns a copy, so the caller holds a snapshot that later drags or submits do not change.
     */
    fun getItems(): List<AccountGroupDto.AccountGroupAccount> = items.toList()

    override fun getItemCount(): Int {
        return items.size
    }

    inner class AccountViewHolder(private val binding: RoundImageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Only ACTION_DOWN starts the drag, so it begins without a long press; returning false
         * leaves the event unconsumed, so the view's other touch handling still runs.
         */
        private fun handleDragTouch(onDragHandleClicked: () -> Unit, view: View, event: MotionEvent): Boolean {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) onDragHandleClicked()
            return false
        }

        fun bind(account: AccountGroupDto.AccountGroupAccount, onDragHandleClicked: () -> Unit) {
            val context = binding.root.context

            // Set again on every bind; the callback passed in by bindHolder holds this holder,
            // which is the one ItemTouchHelper then drags.
            binding.iconImage.setOnTouchListener { view: View, event: MotionEvent ->
                handleDragTouch(onDragHandleClicked, view, event)
            }

            // Only AccountItem and SecurityAccount can be shown; any other AccountGroupAccount
            // subtype makes bind throw IllegalArgumentException.
            when (account) {
                is AccountGroupDto.AccountItem -> {
                    // A recycled view may still carry the color filter from a SecurityAccount
                    // bind, so it is cleared before a regular account icon loads.
                    binding.avatarImage.clearColorFilter()
                    ImageLoader.loadAccountIcon(context, account.account, binding.avatarImage)
                    binding.nameText.text = account.account.name
                }
                is AccountGroupDto.SecurityAccount -> {
                    // The same default image is loaded for every securities account and tinted
                    // with that account's iconColor.
                    binding.avatarImage.setColorFilter(account.account.iconColor)
                    Glide.with(context)
                        .load(SECURITY_ICON_URL)
                        .into(binding.avatarImage)
                    binding.nameText.text = account.account.websiteName
                }
                else -> throw IllegalArgumentException("口座グループに追加できるのは銀行口座、その他の口座または証券口座のみです")
            }
        }
    }

    /**
     * Used only by submitItems; isItemSame compares the whole entries with equals, and
     * isContentSame compares only accountId.
     */
    private class AccountDiffCallback(
        oldList: List<AccountGroupDto.AccountGroupAccount>,
        newList: List<AccountGroupDto.AccountGroupAccount>
    ) : AccountGroupDiffCallback<AccountGroupDto.AccountGroupAccount>(oldList, newList) {

        override fun isItemSame(
            oldItem: AccountGroupDto.AccountGroupAccount,
            newItem: AccountGroupDto.AccountGroupAccount
        ): Boolean {
            return equalsAccount(oldItem, newItem)
        }

        override fun isContentSame(
            oldItem: AccountGroupDto.AccountGroupAccount,
            newItem: AccountGroupDto.AccountGroupAccount
        ): Boolean {
            return hasSameAccountId(oldItem, newItem)
        }

        private fun equalsAccount(
            oldItem: AccountGroupDto.AccountGroupAccount,
            newItem: AccountGroupDto.AccountGroupAccount
        ) = oldItem == newItem

        private fun hasSameAccountId(
            oldItem: AccountGroupDto.AccountGroupAccount,
            newItem: AccountGroupDto.AccountGroupAccount
        ) = oldItem.accountId == newItem.accountId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = RoundImageItemBinding.inflate(inflater, parent, false)
        return AccountViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: AccountViewHolder,
        position: Int
    ) {
        holder.bindHolder(position)
    }

    private fun AccountViewHolder.bindHolder(position: Int) {
        // A touch on the icon passes this holder to itemTouchHelper.startDrag.
        this.bind(items[position]) { itemTouchHelper.startDrag(this) }
    }

    fun submitItems(newItems: List<AccountGroupDto.AccountGroupAccount>) {
        // The diff has to be computed before items is cleared, because items itself is passed in
        // as the old list.
        val diffResult = DiffUtil.calculateDiff(
            AccountDiffCallback(items, newItems)
        )
        items.clear()
        items.addAll(newItems)
        // Dispatching after the list is replaced means any binds triggered by these notifications
        // read the new contents.
        diffResult.dispatchUpdatesTo(this)
    }

    companion object {
        private const val SECURITY_ICON_URL =
            "https://static.example/public/images/accounts/defaults/securities.png"
    }
}
