/*
 * Lists receipt items and supports bulk selection, with selected rows kept by adapter position. A
 * row tap either toggles selection in bulk-edit mode or reports the position to the item listener.
 * A tap on the separator always toggles selection. Each selection change reports the new count to
 * the bulk-edit listener and redraws everything, and each bind writes the selection state into the
 * row's ui model before binding it.
 */
package net.obsavan.android.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ReceiptItemBindingBase
import net.obsavan.android.presentation.view.viewmodel.ReceiptItemUiModel
import java.util.ArrayList

class ReceiptItemAdapter(
    private val context: Context,
    private val onBulkEditItemListener: OnBulkEditItemListener,
    private val onItemSelectedListener: OnItemSelectListener
) : RecyclerView.Adapter<ReceiptItemAdapter.ReceiptItemViewHolder>() {
    /**
     * The given list is kept by reference, not copied.
     */
    private var uiModels: List<ReceiptItemUiModel> = emptyList()

    var bulkEditMode: Boolean = false

    // Selected items are tracked by their adapter position.
    private val selectedIds: MutableList<Long> = ArrayList<Long>()

    fun setUiModels(uiModelList: List<ReceiptItemUiModel>) {
        this.uiModels = uiModelList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return uiModels.size
    }

    /**
     * toList returns a new list, so callers cannot change the selection through it.
     */
    fun getSelectedIds(): List<Long> {
        return selectedIds.toList()
    }

    /**
     * Only counts are compared, so an empty list with no selection also counts as all selected.
     */
    fun isAllSelected(): Boolean {
        return (selectedIds.size == getItemCount())
    }

    /**
     * Adds every index from 0 to count-1, skipping those already present. Unlike toggleSelection,
     * this does not skip no-category rows, and it reports the full item count.
     */
    fun selectAll() {
        for (i in 0..<getItemCount()) {
            if (!selectedIds.contains(i.toLong())) {
                selectedIds.add(i.toLong())
            }
        }
        onBulkEditItemListener.onBulkEditItemSelectedCountChanged(getItemCount())
        notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedIds.clear()
        notifyDataSetChanged()
    }

    /**
     * No-category rows cannot be toggled, and a tap on one changes nothing and reports nothing.
     */
    private fun toggleSelection(position: Int) {
        if (uiModels.get(position).isNoCategory(context)) return

        val id = position.toLong()
        if (selectedIds.contains(id)) {
            selectedIds.remove(id)
        } else {
            selectedIds.add(id)
        }
        onBulkEditItemListener.onBulkEditItemSelectedCountChanged(selectedIds.size)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReceiptItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: ReceiptItemBindingBase = ReceiptItemBindingBase.inflate(
            inflater,
            parent,
            false
        )
        return ReceiptItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ReceiptItemViewHolder, position: Int) {
        // "Bulk mode" passed to the row means that any item is selected, not the bulkEditMode
        // flag.
        holder.bind(
            uiModels.get(position),
            !selectedIds.isEmpty(),
            selectedIds.contains(position.toLong()),
            { ->
                if (bulkEditMode) {
                    toggleSelection(position)
                } else {
                    onItemSelectedListener.onItemSelected(position)
                }
            },
            { -> toggleSelection(position) })
    }

    class ReceiptItemViewHolder(private val binding: ReceiptItemBindingBase) :
        RecyclerView.ViewHolder(binding.getRoot()) {
        fun bind(
            uiModel: ReceiptItemUiModel,
            bulkMode: Boolean,
            selected: Boolean,
            onItemClicked: Function0<Unit>,
            onBulkItemClicked: Function0<Unit>
        ) {
            val context = binding.getRoot().getContext()
            // For example, when nothing is selected every row gets NO_BULK_SELECTED_MODE. Once one
            // row is selected, that row gets SELECTED and the rest get NOT_SELECTED. The state is
            // written into the shared ui model.
            uiModel.bulkState = if (bulkMode)
                ReceiptItemUiModel.BulkSelectedState.NOT_SELECTED
            else
                ReceiptItemUiModel.BulkSelectedState.NO_BULK_SELECTED_MODE
            if (selected) {
                uiModel.bulkState = ReceiptItemUiModel.BulkSelectedState.SELECTED
            }
            uiModel.isSelected = selected
            binding.getRoot().setOnClickListener({ v: View? -> onItemClicked.invoke() })
            binding.separator.setOnClickListener({ v: View? -> onBulkItemClicked.invoke() })
            // The divider shows only on no-category rows, and only while some selection exists.
            binding.divider.setVisibility(
                if (uiModel.isNoCategory(context)
                    && (uiModel.bulkState != ReceiptItemUiModel.BulkSelectedState.NO_BULK_SELECTED_MODE)
                )
                    View.VISIBLE
                else
                    View.GONE
            )
            binding.bindItem(uiModel)
            // Applies the bound values at once so a recycled row does not briefly show the
            // previous item.
            binding.executePendingBindings()
        }
    }

    interface OnBulkEditItemListener {
        fun onBulkEditItemSelectedCountChanged(selectedCount: Int)
    }

    interface OnItemSelectListener {
        fun onItemSelected(position: Int)
    }
}
