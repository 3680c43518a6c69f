/*
 * Shows PointItemModel rows in a RecyclerView. Each row inflates DividerTextBinding3, and the
 * holder fills it with a formatted date as subtitle and a colored amount as title. Lists submitted
 * through ListAdapter are diffed with PointItemDiffCallback, so only changed rows are rebound.
 */
package app.point.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.DividerTextBinding3
import app.res.DrawableIds
import app.res.ResourceIds2
import net.obsavan.android.data.model.PointItemModel
import org.joda.time.DateTime

class PointItemAdapter :
  ListAdapter<PointItemModel, PointItemAdapter.PointItemViewHolder>(PointItemDiffCallback) {
  /**
   * Inflates with attachToParent false because RecyclerView adds the view itself, while parent
   * still supplies layout params.
   */
  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): PointItemViewHolder {
    val binding =
      DividerTextBinding3.inflate(
        LayoutInflater.from(parent.context),
        parent,
        false
      )

    return PointItemViewHolder(binding)
  }

  override fun onBindViewHolder(
    holder: PointItemViewHolder,
    position: Int
  ) {
    val item = getItem(position)

    holder.bind(item)
  }

  class PointItemViewHolder(private val binding: DividerTextBinding3) :
    RecyclerView.ViewHolder(binding.root) {
    fun bind(item: PointItemModel) {
      val context = itemView.context
      // The date pattern is read from a string resource and applied by Joda DateTime.toString.
      binding.subtitleText.text =
        DateTime(item.date).toString(context.getString(ResourceIds2.pointDateFormat))

      binding.titleText.run {
        // Only the exact string "income" selects the income color and format. Any other mode,
        // including a different letter case, is shown as an expense.
        if (item.mode == "income") {
          setTextColor(ContextCompat.getColor(context, DrawableIds.incomeTextColor))
          text =
            context.getString(
              ResourceIds2.pointIncomeAmount,
              item.amount
            )
        } else {
          setTextColor(ContextCompat.getColor(context, DrawableIds.expenseTextColor))
          text =
            context.getString(
              ResourceIds2.pointExpenseAmount,
              item.amount
            )
        }
      }
    }
  }

  /**
   * Rows are matched by remoteId, and a matched row is rebound only when equals reports a change.
   */
  private object PointItemDiffCallback : DiffUtil.ItemCallback<PointItemModel>() {
    override fun areContentsTheSame(
      oldItem: PointItemModel,
      newItem: PointItemModel
    ): Boolean = oldItem == newItem

    override fun areItemsTheSame(
      oldItem: PointItemModel,
      newItem: PointItemModel
    ): Boolean = oldItem.remoteId == newItem.remoteId
  }
}
