/*
 * Shows point account detail rows in a RecyclerView through a data-binding layout. ListAdapter
 * diffs each submitted list with the diff callback below, which relies only on model equality.
 * Every bind passes the row's model, together with the one lifecycle owner and view model shared
 * by all rows, into the binding and applies it at once.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.PointAccountDetailBinding
import net.obsavan.android.data.model.PointAccountDetailModel
import net.obsavan.android.viewmodel.PointFormatViewModel

/**
 * The lifecycle owner lets LiveData in the binding update the row; the same owner and view model
 * go to every row.
 */
class PointAccountDetailAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: PointFormatViewModel,
) : ListAdapter<PointAccountDetailModel, PointAccountDetailAdapter.PointAccountDetailViewHolder>(
    PointAccountDetailDiffCallback
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointAccountDetailViewHolder {
        val binding = PointAccountDetailBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PointAccountDetailViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PointAccountDetailViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item = item, lifecycleOwner = lifecycleOwner, viewModel = viewModel)
    }

    class PointAccountDetailViewHolder(
        private val binding: PointAccountDetailBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: PointAccountDetailModel, lifecycleOwner: LifecycleOwner, viewModel: PointFormatViewModel) {
            binding.lifecycleOwner = lifecycleOwner
            binding.pointAccountDetail = item
            binding.viewModel = viewModel
            // Applies the binding now rather than on the next frame, so a recycled row does not
            // briefly show the previous item's values.
            binding.executePendingBindings()
        }
    }

    private object PointAccountDetailDiffCallback : DiffUtil.ItemCallback<PointAccountDetailModel>() {
        /**
         * Identity is plain equality, so an item whose fields change counts as a different item,
         * and areContentsTheSame is reached only for equal pairs.
         */
        override fun areItemsTheSame(oldItem: PointAccountDetailModel, newItem: PointAccountDetailModel): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: PointAccountDetailModel, newItem: PointAccountDetailModel): Boolean {
            return oldItem == newItem
        }

    }
}
