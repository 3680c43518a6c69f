/*
 * Renders a white rounded card for a notification, with a tappable premium label at the top right
 * and the notification's remote image below it. Tapping the label only calls onPremiumClick.
 * Tapping the image logs the tap through the analytics service and then passes the notification to
 * onClick. While the screen is resumed, each time the hosting fragment reports it has become
 * visible, onPrImp receives the notification's transitionUrl.
 */
package home.component

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope
import app.analytics.LocalAnalyticsCompositionLocal
import app.res.AppResourceIds
import app.res.IdIds
import theme.Accent as PremiumTextColor
import app.theme.ThemeAccessor
import app.ui.state.LocalFragmentVisibility
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import coil.size.Size
import home.analytics.logPrTap
import net.obsavan.android.data.model.NotificationModel
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.main.FragmentVisibilityObserver
import net.obsavan.android.ui.main.FragmentVisibilityOwner
import androidx.compose.material.Text
import androidx.compose.ui.graphics.Color

@Composable
fun HomePrNotification(
    notification: NotificationModel,
    modifier: Modifier = Modifier,
    onClick: (NotificationModel) -> Unit,
    onPremiumClick: () -> Unit,
    onPrImp: (tp: String) -> Unit
) {
    // This is read here because composition locals can only be read in composable code, not inside
    // the click lambda that later uses it.
    val analyticsService = LocalAnalyticsCompositionLocal.current
    // This may be null, and then no observer is attached and onPrImp is never called.
    val fragmentVisibility = LocalFragmentVisibility.current
    // The effect is keyed on Unit, so it does not restart on recomposition. It runs on every
    // resume, and its cleanup runs on pause or when the card leaves the composition. Each resume
    // attaches a new observer, so impressions can be reported again after returning to the screen.
    LifecycleResumeEffect(Unit) {
        observeFragmentVisibility(
            fragmentVisibility,
            onPrImp,
            notification
        )
    }
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = Color.White,
                shape = RoundedCornerShape(10.dp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // clickable comes before padding, so the 16dp padding counts as part of the tap area for
        // onPremiumClick. align(End) pushes the label to the right edge of the column.
        Row(
            modifier = Modifier
                .align(Alignment.End)
                .clickable { onPremiumClick() }
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(id = IdIds.premiumIcon),
                contentDescription = null,
                modifier = Modifier.size(12.dp))
            Text(text = stringResource(id = AppResourceIds.premiumLabel),
                color = PremiumTextColor,
                style = ThemeAccessor.typography.label)
        }
        // Coil loads imageUrl at its original pixel size. widthIn caps the image at 450dp before
        // fillMaxWidth applies, and FillWidth scales the image to that width while keeping its
        // aspect ratio.
        Image(
            painter = rememberAsyncImagePainter(
                ImageRequest.Builder(LocalContext.current)
                    .data(notification.imageUrl)
                    .size(Size.ORIGINAL)
                    .build()),
            contentDescription = null,
            modifier = Modifier
                .widthIn(max = 450.dp)
                .fillMaxWidth()
                .padding(horizontal = 28.dp)
                .align(Alignment.CenterHorizontally)
                .clickable {
                    // padding comes before clickable, so the 28dp side margins do not respond to
                    // taps.
                    onNotificationClick(analyticsService, notification, onClick)
                },
            contentScale = ContentScale.FillWidth)
        Spacer(modifier = Modifier
            .height(16.dp)
        )
    }
}

// フラグメントが表示されたらonPrImpを呼び、pause/dispose時に監視を解除する
private fun LifecycleResumePauseEffectScope.observeFragmentVisibility(
    fragment: FragmentVisibilityOwner?,
    onPrImp: (tp: String) -> Unit,
    notification: NotificationModel
): LifecyclePauseOrDisposeEffectResult {
    // Only a change to visible triggers onPrImp; becoming hidden is ignored.
    val observer = object : FragmentVisibilityObserver { override fun onChanged(isVisible: Boolean) {
        when (isVisible) {
            true -> {
                onPrImp(notification.transitionUrl)
            }

            false -> {}
        }
    } }
    // If either the owner or its fragmentVisibility is null, nothing is registered and the removal
    // below does nothing.
    fragment?.fragmentVisibility?.addObserver(observer)
    // The same observer instance is removed, so repeated resume and pause cycles do not stack
    // observers that would each call onPrImp.
    return onPauseOrDispose {
        fragment?.fragmentVisibility?.removeObserver(observer)
    }
}

/**
 * Logs the tap with transitionUrl before invoking onClick, so logPrTap runs ahead of whatever
 * onClick triggers.
 */
private fun onNotificationClick(
    analyticsService: AnalyticsService,
    notification: NotificationModel,
    onClick: (NotificationModel) -> Unit
) {
    // ログ送信(タップ)
    analyticsService.logPrTap(notification.transitionUrl)
    // クリックのイベント発火
    onClick.invoke(notification)
}
