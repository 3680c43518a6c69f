/*
 * Handles left-swipe removal of user-defined tag rows in the tag settings list and draws the space
 * each row uncovers as it slides. Movement flags allow a swipe only on TagViewHolder rows whose
 * item carries a moneyTagModel, so headers, the add row and recommended tags stay fixed. While a
 * row moves, onChildDraw paints a colored strip and a tinted icon behind it. When the swipe
 * completes, onSwiped removes the item from the adapter's shared items list and reports its id
 * through the adapter's onItemSwiped callback.
 */
package net.obsavan.android.ui.hashtag.setting.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import res.ColorIds
import res.DimenIds
import app.res.DrawableIds

/**
 * Passing 0 for drag directions and LEFT for swipe directions means rows can only be swiped
 * leftward, never dragged to reorder.
 */
class ItemTouchCallback(
    context: Context,
    private val adapter: TagSettingsAdapter,
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * The icon is tinted once here and reused for every frame; if the drawable is absent, its
     * width and height fall back to 0 and no icon is drawn.
     */
    private val icon: Drawable? = ContextCompat.getDrawable(context, DrawableIds.swipeIcon)?.apply {
        setTint(ContextCompat.getColor(context, ColorIds.swipeIconTint))
    }
    private val iconWidth = icon?.intrinsicWidth ?: 0
    private val iconHeight = icon?.intrinsicHeight ?: 0
    private val backgroundColor = ContextCompat.getColor(context, ColorIds.swipeBackground)
    private val iconMargin = context.resources.getDimensionPixelSize(DimenIds.swipeIconMargin)
    /**
     * One ColorDrawable is reused for every frame and only gets new bounds each time.
     */
    private val background = ColorDrawable()
    private val clearPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Reordering is disabled, so a move never succeeds.
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Rows without a moneyTagModel end here and stay in the list; getMovementFlags already
        // keeps such rows from being swiped.
        val moneyTagId = adapter.items[viewHolder.bindingAdapterPosition].moneyTagModel ?: return
        adapter.items.removeAt(viewHolder.bindingAdapterPosition)
        adapter.notifyDataSetChanged()
        adapter.onItemSwiped(moneyTagId.id)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return if (viewHolder is TagSettingsAdapter.TagViewHolder) {
            if (adapter.items[viewHolder.bindingAdapterPosition].moneyTagModel != null) {
                super.getMovementFlags(recyclerView, viewHolder)
            } else {
                ItemTouchHelper.Callback.makeMovementFlags(0, 0)
            }
        } else {
            ItemTouchHelper.Callback.makeMovementFlags(0, 0)
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top
        // dX is 0 and no finger is down once the row has settled back into place; in that state no
        // strip or icon is painted.
        if (dX == 0f && !isCurrentlyActive) {
            // Swipe cancelled: clear whatever was drawn behind the item
            c.drawRect(
                itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat(),
                clearPaint
            )
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            return
        }
        background.apply {
            color = backgroundColor
            // dX is negative for a left swipe, so the strip covers just the uncovered part: with
            // right at 1080 and dX at -200 it spans x 880 to 1080.
            setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
            draw(c)
        }
        icon?.apply {
            // Centers the icon vertically, so a 120 px row with a 48 px icon gives iconTop = top +
            // 36; horizontally it stays iconMargin from the right edge whatever dX is, so it is
            // revealed as the row slides past it.
            val iconTop = itemView.top + (itemHeight - iconHeight) / 2
            setBounds(
                itemView.right - iconMargin - iconWidth,
                iconTop, itemView.right - iconMargin,
                iconTop + iconHeight
            )
            draw(c)
        }
        // The base call moves the row by dX, and the strip and icon drawn above sit beneath it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
