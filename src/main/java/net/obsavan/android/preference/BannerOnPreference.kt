package net.obsavan.android.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference

/**
 * A banner row in a preference screen (the app and notification settings show one that leads to
 * the notification settings): a tap on it goes to the listener set on it.
 */
class BannerOnPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs) {

    interface OnBannerClickListener {
        fun onBannerClick()
    }

    private var onBannerClickListener: OnBannerClickListener? = null

    fun setOnBannerClickListener(listener: OnBannerClickListener?) {
        onBannerClickListener = listener
    }

    override fun onClick() {
        onBannerClickListener?.onBannerClick()
    }

    /** Drops the listener (the screen holding it is going away). */
    fun release() {
        onBannerClickListener = null
    }
}
