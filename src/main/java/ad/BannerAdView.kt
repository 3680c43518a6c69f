package ad

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import app.theme.ZaimTheme
import com.google.android.gms.ads.AdView

/**
 * Hosts the banner card composable in a classic View hierarchy, so adapters and fragments can add
 * it to a container. With a premium listener set, the card shows the premium link row above the ad.
 */
class BannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbstractComposeView(context, attrs) {

    private var shownAdView: AdView? by mutableStateOf(null)
    private var onClickPremium: (() -> Unit)? by mutableStateOf(null)

    fun setAdView(adView: AdView) {
        shownAdView = adView
    }

    fun setOnClickPremiumListener(listener: () -> Unit) {
        onClickPremium = listener
    }

    @Composable
    override fun Content() {
        val ad = shownAdView ?: return
        ZaimTheme {
            val premium = onClickPremium
            if (premium == null) {
                BannerAdView(ad)
            } else {
                BannerAdView(ad, onClickPremium = premium)
            }
        }
    }
}
