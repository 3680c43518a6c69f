package net.obsavan.android.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.repository.provider.StorageSettingRepositoryProvider
import res.R

/**
 * The banner on the online accounts list that tells about hidden accounts: a premium user can show
 * them again, a non-premium user learns that some were hidden. Dismissing it stores, per user, that
 * this kind of banner is never shown again.
 */
class HiddenPremiumAccountBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var isPremium = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_hidden_premium_account_banner, this, true)
    }

    fun setBannerType(isPremium: Boolean) {
        this.isPremium = isPremium
        findViewById<TextView>(R.id.banner_message_text).setText(
            if (isPremium) R.string.hidden_premium_banner_visible else R.string.hidden_premium_banner_invisible
        )
    }

    fun dismiss(userRemoteId: Int) {
        val repository = StorageSettingRepositoryProvider.get(context)
        if (isPremium) {
            repository.markNeverShowPremiumAccountCanVisibleBanner(userRemoteId)
        } else {
            repository.markNeverShowPremiumAccountBecameInvisibleBanner(userRemoteId)
        }
    }
}
