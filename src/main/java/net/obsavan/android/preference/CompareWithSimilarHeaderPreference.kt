package net.obsavan.android.preference

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.res.R

/**
 * The header of the compare-with-similar profile screen: a message that says what the profile is
 * used for, worded after the screen's mode.
 */
class CompareWithSimilarHeaderPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs) {

    /** Why the profile screen is shown: plain profile, or to compare with or without a family set. */
    enum class Mode {
        PROFILE,
        ENTERED_FAMILY,
        NOT_ENTERED_FAMILY
    }

    private var mode = Mode.PROFILE

    init {
        layoutResource = R.layout.preference_compare_with_similar_header
        isSelectable = false
    }

    fun setMode(mode: Mode) {
        this.mode = mode
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(R.id.compare_with_similar_header_text) as TextView).setText(
            when (mode) {
                Mode.PROFILE -> R.string.compare_with_similar_header_profile
                Mode.ENTERED_FAMILY -> R.string.compare_with_similar_header_entered_family
                Mode.NOT_ENTERED_FAMILY -> R.string.compare_with_similar_header_not_entered_family
            }
        )
    }
}
