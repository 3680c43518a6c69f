package net.obsavan.android.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.repository.provider.StorageSettingRepositoryProvider
import app.res.IdIds
import net.obsavan.android.R

/**
 * The banner above the online accounts list about hidden accounts: premium users are told their
 * hidden accounts can be shown again, free users that accounts became hidden. Dismissing it stores,
 * for the user id given, that this kind of banner is never shown again.
 */
class HiddenPremiumAccountBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var isPremium: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_online_state_premium_banner, this, true)
    }

    fun setBannerType(isPremium: Boolean) {
        this.isPremium = isPremium
        findViewById<TextView>(IdIds.bannerMessageText).setText(
            if (isPremium) R.string.online_state_banner_premium else R.string.online_state_banner_free
        )
    }

    fun dismiss(userRemoteId: Int) {
        val repository = StorageSettingRepositoryProvider.get(context)
        if (isPremium) {
            repository.markNeverShowPremiumAccountCanVisibleBanner(userRemoteId)
        } else {
            repository.markNeverShowPremiumAccountBecameInvisibleBanner(userRemoteId)
        }
        visibility = View.GONE
    }
}
