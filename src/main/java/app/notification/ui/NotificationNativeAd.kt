/*
 * Embeds an inflated native ad layout in Compose. The update block reapplies visibility, height
 * and ad content whenever it runs, so a missing ad takes up no space.
 */
package app.notification.ui

import alert.NativeAdBinder
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.view.updateLayoutParams
import app.binding.NativeAdBinding3
import com.google.android.gms.ads.nativead.NativeAd

@Composable
internal fun NotificationNativeAd(
    ad: NativeAd?,
    modifier: Modifier = Modifier
) {
    AndroidViewBinding(
        factory = NativeAdBinding3::inflate,
        modifier = modifier
    ) {
        // A null ad gives GONE with height 0, which collapses the slot. A present ad gives VISIBLE
        // with WRAP_CONTENT.
        val visibility = if (ad == null) View.GONE else View.VISIBLE
        val height = if (ad == null) 0 else ViewGroup.LayoutParams.WRAP_CONTENT

        root.visibility = visibility
        root.updateLayoutParams {
            this.height = height
        }

        // Ad content is bound only when an ad exists.
        if (ad != null) {
            NativeAdBinder.populateMediaBinding(ad, this)
        }
    }
}
