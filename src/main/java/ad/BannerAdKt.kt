/*
 * Wraps a Google Mobile Ads AdView in a card with rounded corners and a minimum height taken from
 * the ad's own size. Both overloads compute that height the same way and pass it to AdMobAdView as
 * a heightIn minimum. The second overload also puts a clickable premium row above the ad that
 * calls onClickPremium. Its spacing comes from that row and from the ad's bottom padding, not from
 * the card.
 */
package ad

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.IdIds
import app.res.ResourceIds2
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

@Composable
fun BannerAdView(adView: AdView, modifier: Modifier = Modifier) {
    val localContext = LocalContext.current
    val localDensity = LocalDensity.current
    // A null adSize, as when none has been set on the view, falls back to the 300x250 medium
    // rectangle so a height can still be computed.
    val adSize = adView.adSize ?: AdSize.MEDIUM_RECTANGLE
    val height =
        with(localDensity) {
            adSize.getHeightInPixels(localContext).toDp()
        }
    // The padding comes after background, so the card extends 16dp above and below the ad.
    Column(
        modifier = modifier
            .background(ColorPalette.cardBackground(), RoundedCornerShape(10.dp))
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Reserve at least the ad's own height
        AdMobAdView(
            adView = adView,
            modifier = Modifier.heightIn(min = height),
        )
    }
}

@Composable
fun BannerAdView(adView: AdView, modifier: Modifier = Modifier, onClickPremium: () -> Unit) {
    val localContext = LocalContext.current
    val localDensity = LocalDensity.current
    val adSize = adView.adSize ?: AdSize.MEDIUM_RECTANGLE
    val height = with(localDensity) {
        adSize.getHeightInPixels(localContext).toDp()
    }
    // There is no card-wide padding here, unlike the first overload.
    Column(
        modifier = modifier.background(ColorPalette.cardBackground(), RoundedCornerShape(10.dp)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Padding is applied after clickable, so the touch target includes the 16dp around the
        // icon and label.
        Row(
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally)
                .clickable(onClick = onClickPremium)
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, so it has a null description and the label carries the
            // meaning.
            Image(
                painter = painterResource(IdIds.premiumIcon),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
            )
            Text(
                text = stringResource(ResourceIds2.premiumLabel),
                color = ColorPalette.linkText(),
                style = ThemeAccessor.typography.linkLabel(),
            )
        }
        // Because heightIn precedes padding, the 16dp bottom padding falls inside the minimum
        // height rather than being added to it.
        AdMobAdView(
            adView = adView,
            modifier = Modifier
                .heightIn(min = height)
                .padding(bottom = 16.dp),
        )
    }
}
