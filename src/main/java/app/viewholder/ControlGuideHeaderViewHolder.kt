/*
 * Renders a dismissible guide card in the history list whose icon and label depend on the header
 * type. The constructor widens the card's side margins once per holder. bind then fills the
 * content for the given type and always wires the close button.
 */
package app.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import app.binding.ControlGuideHeaderBinding
import app.res.R
import net.obsavan.android.ui.history.list.HistoryListAdapter.ControlGuideHeaderType

class ControlGuideHeaderViewHolder(private val binding: ControlGuideHeaderBinding)
    : RecyclerView.ViewHolder(binding.root) {

    init {
        // getDimension returns a float pixel value, and toInt drops its fraction.
        val marginSize = binding.root.context.resources.getDimension(R.dimen.recycler_margin_horizontal).toInt()
        // Only the left and right margins change; the top and bottom margins are copied from the
        // layout. Assigning the params back makes the card lay out again.
        val layoutParams = binding.historyCard.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(
            marginSize,
            layoutParams.topMargin,
            marginSize,
            layoutParams.bottomMargin
        )
        binding.historyCard.layoutParams = layoutParams
    }

    private fun runAction(runnable: Runnable) = runnable.run()

    private fun onGuideClick(onClick: Runnable, v: View) = runAction(onClick)

    private fun onCloseClick(onClick: Runnable, v: View) = runAction(onClick)

    fun bind(controlGuideHeaderType: ControlGuideHeaderType, onClickScheduleGuide: Runnable, onCloseClick: Runnable) {
        when (controlGuideHeaderType) {
            ControlGuideHeaderType.SCHEDULE -> {
                // Only the schedule guide makes the whole card tappable; the other types get just
                // an icon and a label.
                binding.root.setOnClickListener { v -> onGuideClick(onClickScheduleGuide, v) }
                binding.icon.setImageDrawable(AppCompatResources.getDrawable(binding.root.context, R.drawable.ic_text_format_order))
                binding.label.text = binding.root.context.getText(R.string.label_control_guide_first)
            }
            ControlGuideHeaderType.HISTORIES_EDIT -> {
                binding.icon.setImageDrawable(AppCompatResources.getDrawable(binding.root.context, R.drawable.ic_baseline_edit))
                binding.label.text = binding.root.context.getText(R.string.label_control_guide_second)
            }
            ControlGuideHeaderType.HISTORY_LONG_TAP -> {
                binding.icon.setImageDrawable(AppCompatResources.getDrawable(binding.root.context, R.drawable.ic_baseline_double_tap))
                binding.label.text = binding.root.context.getText(R.string.label_control_guide_third)
            }
            ControlGuideHeaderType.NONE -> {
            }
        }
        // The close button is wired after the when, so it runs onCloseClick for every type, NONE
        // included.
        binding.closeButton.setOnClickListener { v -> onCloseClick(onCloseClick, v) }
    }
}
