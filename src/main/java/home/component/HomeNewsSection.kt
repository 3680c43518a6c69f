/*
 * Adds the news card to a lazy list: a leading padded item, then either one placeholder entry when
 * there are no notices or one entry per notice, then a trailing spacer. The placeholder's text and
 * tap target depend on premium status; premium users get an intent for the contact screen and
 * others an intent for the premium purchase screen. That intent is handed to onEmptyClick rather
 * than launched here. Each notice entry logs a tap to analytics before passing the notice URL to
 * onNoticeClick, and forwards the same URL through the entry's onNewsImp callback.
 */
package home.component

import android.content.Intent
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import app.analytics.LocalAnalytics
import coil.compose.rememberAsyncImagePainter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import home.analytics.logNoticeTap
import java.net.URI
import net.obsavan.android.R
import net.obsavan.android.data.model.NoticeModel
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.view.ContactActivity

fun LazyListScope.homeNews(
    notices: List<NoticeModel>,
    isPremium: Boolean,
    forceUpdateKey: String,
    onEmptyClick: (Intent) -> Unit,
    onNoticeClick: (url: String) -> Unit,
    onNewsImp: (url: String) -> Unit,
) {
    // The card's header (its title and top corners) and footer (bottom corners) frame the list.
    item(content = HomeNewsSectionComposables.paddedItemLambda)
    if (notices.isEmpty()) {
        item {
            // Captured during composition because the click lambda runs outside it and cannot read
            // LocalContext itself.
            val context = LocalContext.current
            home.component.item(
                modifier = Modifier.padding(horizontal = 8.dp),
                icon =
                    painterResource(
                        id = R.drawable.bg_default_thumbnail_noticelist,
                    ),
                title =
                    stringResource(
                        id = if (isPremium) R.string.home_notice_empty_title_premium else R.string.home_notice_empty_title,
                    ),
                description =
                    stringResource(
                        id = if (isPremium) R.string.home_notice_empty_desc_premium else R.string.home_notice_empty_desc,
                    ),
                onClick = {
                    onEmptyClick(
                        if (isPremium) {
                            Intent(
                                context,
                                ContactActivity::class.java,
                            )
                        } else {
                            BillingPremiumActivity.createIntent(
                                context,
                                "from_menu",
                            )
                        },
                    )
                },
                onNewsImp = {},
            )
        }
    } else {
        // Keys combine the notice id with forceUpdateKey, so changing forceUpdateKey gives every
        // row a new key and the list treats them all as new items, dropping their remembered
        // state. Notice ids must be distinct within one list, because lazy lists require unique
        // keys.
        items(
            count = notices.size,
            key = {
                "key_news_item_${notices[it].id}_$forceUpdateKey"
            },
            contentType = { null },
        ) { index ->
            val notice = notices[index]
            // Parse failures of the notice URL are only reported
            try {
                // The parsed host is discarded, and rendering continues either way. A null url
                // also ends up in the catch, because the URI constructor throws on null.
                URI(notice.url).host
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            // Read here because the onClick lambda below is not composable and cannot access
            // LocalAnalytics.
            val analyticsService = LocalAnalytics.current
            home.component.item(
                modifier = Modifier.padding(horizontal = 8.dp),
                icon =
                    if (notice.imageUrl.isNullOrEmpty()) {
                        // A null or empty image URL falls back to the bundled thumbnail, which is
                        // the same one the empty placeholder uses.
                        painterResource(id = R.drawable.bg_default_thumbnail_noticelist)
                    } else {
                        rememberAsyncImagePainter(
                            model = notice.imageUrl,
                        )
                    },
                title = notice.title ?: "",
                description = notice.description ?: "",
                onClick = {
                    analyticsService.logNoticeTap(notice.id.toString())
                    onNoticeClick(notice.url!!)
                },
                onNewsImp = {
                    onNewsImp(notice.url!!)
                },
            )
        }
    }
    // Closes the card after both the empty branch and the populated branch.
    item(content = HomeNewsSectionComposables.spacerItemLambda)
}
