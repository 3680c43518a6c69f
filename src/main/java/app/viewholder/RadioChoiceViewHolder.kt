/*
 * Binds a three-option radio group to an integer mask type and reports the user's choice back as
 * that same integer. bind maps the value onto a button and onCheckedChanged maps the checked id
 * back, so both mappings must stay in step.
 */
package app.viewholder

import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.RadioTabsBinding
import app.res.R
import java.util.function.Consumer

class RadioChoiceViewHolder(private val binding: RadioTabsBinding) : RecyclerView.ViewHolder(binding.root) {

    private fun onCheckedChanged(
        onChanged: Consumer<Int>,
        rg: RadioGroup,
        checkedId: Int,
    ) {
        // For example, a tap on the second radio reports 2, while the first radio or any unmatched
        // id reports 0.
        val maskType = when (checkedId) {
            R.id.third_radio -> 1
            R.id.second_radio -> 2
            else -> 0
        }
        onChanged.accept(maskType)
    }

    fun bind(
        maskType: Int,
        localPassCodeId: Long,
        secureCode: Long,
        onChanged: Consumer<Int>,
    ) {
        // A zero or negative id gives that option the regular text color.
        if (0L >= localPassCodeId) binding.thirdRadio.apply {
            setTextColor(ContextCompat.getColor(binding.root.context, R.color.text))
        }
        if (0L >= secureCode) binding.secondRadio.apply {
            setTextColor(ContextCompat.getColor(binding.root.context, R.color.text))
        }

        val radioId = when (maskType) {
            1 -> R.id.third_radio
            2 -> R.id.second_radio
            else -> R.id.first_radio
        }
        // Detaching the listener before check keeps the programmatic selection from being reported
        // as a user change.
        binding.radioGroup.setOnCheckedChangeListener(null)
        binding.radioGroup.check(radioId)
        binding.radioGroup.setOnCheckedChangeListener { rg, cId -> onCheckedChanged(onChanged, rg, cId) }
    }
}
