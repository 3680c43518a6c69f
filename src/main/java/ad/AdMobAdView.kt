package ad

import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdView

/**
 * Shows an AdView inside compose. The view may come from a cache and have been shown before, so it
 * is taken off its old parent first.
 */
@Composable
fun AdMobAdView(adView: AdView, modifier: Modifier = Modifier) {
    AndroidView(
        factory = {
            (adView.parent as? ViewGroup)?.removeView(adView)
            adView
        },
        modifier = modifier,
    )
}
