/*
 * Shows a RecyclerView list with one row per ImageStyle in items, followed by a settings row that
 * always takes the last position. getItemViewType chooses the row type from the position,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder passes click lambdas that
 * lead back to the OnItemClickListener. The selected id, the default id and the bulk edit flag are
 * plain fields that are read only when a row is bound. Their setters do not notify the adapter, so
 * rows that are already shown change only after a later rebind, for example after setItems.
 */
package net.obsavan.android.presentation.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.GuidelineBinding
import app.binding.ListItemBinding
import app.res.ResourceIds2
import onboarding.course.model.ImageStyle

class AccountListAdapter(private val listener: OnItemClickListener) :
  RecyclerView.Adapter<AccountListAdapter.BaseViewHolder>() {

  /**
   * Both ids start at -1, so no row counts as selected or default until a setter runs, unless an
   * item's id is itself -1.
   */
  private var selectedAccountId: Long = -1
  private var defaultAccountId: Long = -1
  private var bulkEditMode: Boolean = false
  private val items = mutableListOf<ImageStyle>()

  private fun notifyItemClick(itemId: Long) {
    listener.onItemClick(itemId)
  }

  private fun notifySettingClick() {
    listener.onSettingClick()
  }

  override fun getItemCount(): Int {
    /** 口座一覧と一番最後に口座設定の分がプラスされます */
    return items.size + 1
  }

  override fun getItemViewType(position: Int): Int {
    // The last position is the settings row: with 3 items, itemCount is 4, so position 3 is
    // VIEW_TYPE_SETTING and positions 0 to 2 are accounts; with no items, position 0 is the
    // settings row.
    return if (position == itemCount - 1) VIEW_TYPE_SETTING else VIEW_TYPE_ITEM
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
    val inflater = LayoutInflater.from(parent.context)

    return when (viewType) {
      VIEW_TYPE_ITEM -> {
        val itemBinding = ListItemBinding.inflate(inflater, parent, false)
        return AccountViewHolder(itemBinding)
      }
      VIEW_TYPE_SETTING -> {
        val settingBinding = GuidelineBinding.inflate(inflater, parent, false)
        return SettingViewHolder(settingBinding)
      }
      else -> throw IllegalStateException("Invalid view type.")
    }
  }

  override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
    // BaseViewHolder is sealed, so these two branches cover every case and the when needs no else.
    return when (holder) {
      is AccountViewHolder -> {
        holder.bind(
          items[position],
          selectedAccountId,
          defaultAccountId,
          bulkEditMode
        ) {
          notifyItemClick(it)
        }
      }
      is SettingViewHolder -> {
        holder.bind {
          notifySettingClick()
        }
      }
    }
  }

  /**
   * Only the elements are copied into items, so later changes to the caller's list do not reach
   * the adapter; this is the only method here that calls notifyDataSetChanged.
   */
  fun setItems(viewModelList: MutableList<ImageStyle>) {
    items.clear()
    items.addAll(viewModelList)

    notifyDataSetChanged()
  }

  /**
   * This does not notify the adapter; rows that are already bound keep the old highlight until
   * they are bound again.
   */
  fun setSelectedAccountId(selectedAccountId: Long) {
    this.selectedAccountId = selectedAccountId
  }

  /**
   * The flag is only ever set to true; no method here turns bulk edit mode off.
   */
  fun enableBulkEditMode() {
    bulkEditMode = true
  }

  fun setDefaultAccountId(defaultAccountId: Long) {
    this.defaultAccountId = defaultAccountId
  }

  sealed class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

  class AccountViewHolder(private val binding: ListItemBinding) : BaseViewHolder(binding.root) {

    fun bind(
      account: ImageStyle,
      selectedAccountId: Long,
      defaultAccountId: Long,
      bulkEditMode: Boolean,
      onItemClicked: (Long) -> Unit
    ) {
      val isSelected = account.id == selectedAccountId
      val isDefaultAccount = account.id == defaultAccountId

      binding.item = account

      @Suppress("CascadingIfInspection")
      if (isSelected || isDefaultAccount) {
        binding.contentLayout.isClickable = false
      } else {
        binding.contentLayout.setOnClickListener {
          onItemClicked(account.id)
        }
      }

      // The label is shown only on a selected or default row.
      binding.titleText.visibility = if (isSelected || isDefaultAccount) {
        View.VISIBLE
      } else {
        View.GONE
      }

      // In bulk edit mode the selected label takes priority over the default one. Outside bulk
      // edit mode the text is not set here.
      if (bulkEditMode) {
        @Suppress("CascadingIfInspection")
        if (isSelected) {
          binding.titleText.setText(ResourceIds2.selected_account_label)
        } else {
          binding.titleText.setText(ResourceIds2.default_account_label)
        }
      }

      // This applies binding.item right away rather than at the next frame, so the row is drawn
      // with the data just bound.
      binding.executePendingBindings()
    }
  }

  class SettingViewHolder(private val binding: GuidelineBinding) : BaseViewHolder(binding.root) {

    fun bind(onSettingClicked: () -> Unit) {
      binding.root.setOnClickListener {
        onSettingClicked()
      }
    }
  }

  interface OnItemClickListener {

    fun onItemClick(itemId: Long)

    fun onSettingClick()
  }

  companion object {

    private const val VIEW_TYPE_ITEM = 0
    private const val VIEW_TYPE_SETTING = 1
  }
}
