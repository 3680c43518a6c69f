/*
 * Shows a caption whose tap runs one of two Runnables, chosen by a flag passed to bind.
 */
package app.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.CaptionBinding
import app.res.R

class NoMoneyViewHolder(private val binding: CaptionBinding) : RecyclerView.ViewHolder(binding.root) {

    private fun runAction(runnable: Runnable) = runnable.run()

    private fun onNoMoneyClick(onClickNoMoney: Runnable, v: View) = runAction(onClickNoMoney)

    private fun onMarkedAsReadClick(onClickMarkedAsRead: Runnable, v: View) = runAction(onClickMarkedAsRead)

    fun bind(showNoMoney: Boolean, onClickNoMoney: Runnable, onClickMarkedAsRead: Runnable) {
        // When the flag is true, the label gets the no-money message and taps run onClickNoMoney;
        // when it is false, the text is not set and taps run onClickMarkedAsRead.
        if (showNoMoney) binding.label.apply {
            setText(R.string.msg_no_money)
            setOnClickListener { onNoMoneyClick(onClickNoMoney, it) }
        } else binding.label.setOnClickListener { onMarkedAsReadClick(onClickMarkedAsRead, it) }
    }
}
