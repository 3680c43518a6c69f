package net.obsavan.android.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.res.R

/**
 * The compare button at the foot of the compare-with-similar profile screen: a tap goes to the
 * listener set on it; it can be shown disabled, or hidden (idVisible).
 */
class CompareWithSimilarCompareButtonPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs) {

    private var buttonEnabled = true
    private var onCompareClickListener: ((View) -> Unit)? = null

    /** Whether the row shows at all. */
    var idVisible: Boolean
        get() = isVisible
        set(value) {
            isVisible = value
        }

    init {
        layoutResource = R.layout.preference_compare_with_similar_button
        isSelectable = false
    }

    fun setButtonEnabled(enabled: Boolean) {
        buttonEnabled = enabled
        notifyChanged()
    }

    fun setOnCompareClickListener(listener: (View) -> Unit) {
        onCompareClickListener = listener
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(R.id.compare_with_similar_compare_button) as Button).apply {
            isEnabled = buttonEnabled
            setOnClickListener { view -> onCompareClickListener?.invoke(view) }
        }
    }
}
