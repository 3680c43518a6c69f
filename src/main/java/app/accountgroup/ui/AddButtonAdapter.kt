/*
 * Supplies exactly one clickable row to a RecyclerView and runs onClicked each time that row is
 * tapped. The holder sets the click listener on the inflated root during each bind, so taps always
 * reach this adapter's onClicked.
 */
package app.accountgroup.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TextImageItemBinding

class AddButtonAdapter(
    private val onClicked: () -> Unit,
) : RecyclerView.Adapter<AddButtonAdapter.ButtonViewHolder>() {

    class ButtonViewHolder(private val binding: TextImageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private fun onButtonClick(function: () -> Unit, view: View) {
            function()
        }

        fun bindClick(onClicked: () -> Unit) {
            binding.root.setOnClickListener { view: View ->
                onButtonClick(onClicked, view)
            }
        }
    }

    override fun getItemCount(): Int {
        // Always one row, whatever the data, so the button appears once wherever this adapter is
        // placed.
        return 1
    }

    private fun ButtonViewHolder.bindButton(position: Int) {
        this.bindClick { onClicked() }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = TextImageItemBinding.inflate(inflater, parent, false)
        return ButtonViewHolder(
            binding = binding
        )
    }

    override fun onBindViewHolder(
        holder: ButtonViewHolder,
        position: Int
    ) {
        holder.bindButton(position)
    }
}
