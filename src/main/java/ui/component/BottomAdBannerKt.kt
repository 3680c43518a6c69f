/*
 * Shows a banner ad sized to the screen width inside Compose. The adaptive ad size is worked out
 * once from the hosting Activity and turned into a Dp height, and a single remembered AdView is
 * built with it. A launched effect asks AdLoader2 for a request and loads it into that same view,
 * while a disposable effect tears the view down when the banner leaves composition.
 */
package ui.component

import android.app.Activity
import android.view.ViewGroup
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import ads.AdLoader2
import app.res.ResourceIds2

@Composable
fun BottomAdBanner(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val density = LocalDensity.current
    // LocalContext must be an Activity here; the cast throws otherwise.
    val adaptiveAdSize = remember {
        AdLoader2.getAdaptiveSize(context as Activity)
    }
    // Converts the ad's pixel height to Dp so the Compose slot matches the ad exactly; recomputed
    // only if density or size change.
    val adViewHeight = remember(density, adaptiveAdSize) {
        with(density) {
            adaptiveAdSize.getHeightInPixels(context).toDp()
        }
    }
    // One AdView per composition, built on the application context, so loading, display and
    // disposal all act on the same instance.
    val adView = remember {
        AdView(context.applicationContext).apply {
            adSize = adaptiveAdSize
            adUnitId = this.context.getString(
                ResourceIds2.bannerAdUnitId
            )

            // Keeps focus from moving into the ad's child views.
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
    }

    // The Unit key makes the load run once each time the banner enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        AdLoader2.loadSmartBannerAd(
            object : AdLoader2.AdLoadCallback(true) {
                override fun onAdRequest(adRequest: AdRequest) {
                    adView.loadAd(adRequest)
                }
            },
            context = context,
        )
    }

    // Runs the destroy logic when the banner leaves composition.
    DisposableEffect(Unit) {
        AdViewDisposable(adView)
    }

    // Padding keeps the ad clear of the side and bottom system bars.
    AndroidView({ adView }, modifier
        .fillMaxWidth()
        .height(adViewHeight)
        .windowInsetsPadding(
            WindowInsets
                .systemBars
                .only(
                    WindowInsetsSides.Horizontal
                        .plus(WindowInsetsSides.Bottom)
                )
        )
    )
}
