package net.obsavan.android.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import net.obsavan.android.R

/**
 * A switch row with an icon on its right, next to the switch; a tap on the icon (not on the row)
 * goes to the listener set on it.
 */
class SwitchPreferenceWithRightIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchPreference(context, attrs) {

    interface OnRightIconClickListener {
        fun onRightIconClick()
    }

    private var onRightIconClickListener: OnRightIconClickListener? = null

    init {
        widgetLayoutResource = R.layout.preference_widget_switch_with_right_icon
    }

    fun setOnRightIconClickListener(listener: OnRightIconClickListener?) {
        onRightIconClickListener = listener
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.findViewById(R.id.preference_right_icon)?.setOnClickListener {
            onRightIconClickListener?.onRightIconClick()
        }
    }

    /** Drops the listener (the screen holding it is going away). */
    fun destroy() {
        onRightIconClickListener = null
    }
}
