/*
 * Supplies a single row whose whole view is a button that calls the given callback when tapped.
 */
package app.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TitleIconBinding

class ActionButtonAdapter(private val onClicked: () -> Unit) : RecyclerView.Adapter<ActionButtonAdapter.ActionButtonViewHolder>() {

    class ActionButtonViewHolder(private val binding: TitleIconBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(onClicked: () -> Unit) {
            binding.root.setOnClickListener { onClicked() }
        }
    }

    /**
     * The count is fixed at 1, so position is always 0 and is not read when binding.
     */
    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionButtonViewHolder {
        val binding = TitleIconBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ActionButtonViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ActionButtonViewHolder, position: Int) {
        // The listener goes on the binding root, so a tap anywhere in the row triggers onClicked.
        holder.bind { onClicked.invoke() }
    }
}
