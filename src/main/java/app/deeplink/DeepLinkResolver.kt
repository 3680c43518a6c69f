/*
 * Turns an incoming link URI into a DeepLinkData naming the in-app destination, or into null when
 * the link can't be mapped. Links on the short-link host go to the Adjust SDK. A private listener
 * bridges its callback into this suspending call, and the resolved link's path then picks the
 * destination. Every other link is first unwrapped through Firebase Dynamic Links, falling back to
 * the original URI, and its full string is matched against known addresses. The result records
 * which of the two routes produced it.
 */
package app.deeplink

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustDeeplink
import com.adjust.sdk.OnDeeplinkResolvedListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await
import net.obsavan.android.utils.deeplink.DeepLinkDestination
import net.obsavan.android.utils.deeplink.DeepLinkSource

class DeepLinkResolver(private val context: Context) {

    /**
     * Suspends until the Firebase lookup or the Adjust callback finishes, and returns null for an
     * empty URI, a failed Adjust resolution or a link with no matching destination.
     */
    suspend fun resolve(uri: Uri): DeepLinkData? {
        val uriString = uri.toString()
        if (uriString.isEmpty()) {
            return null
        }
        // Links on the Adjust host are resolved by the Adjust SDK, all others through Firebase Dynamic Links
        return if (uri.host != "short.app.example") {
            // Any error from the Firebase lookup is swallowed, so a link that isn't a dynamic link
            // still goes on with its own URI.
            val dynamicLink = try {
                FirebaseDynamicLinks.getInstance().getDynamicLink(uri).await()
            } catch (exception: Throwable) {
                null
            }
            // Falls back to the incoming URI when Firebase returns no data or no wrapped link, and
            // this URI is the one stored in the result.
            val dynamicUri = dynamicLink?.link ?: uri
            val dynamicUriString = dynamicUri.toString()
            val destination = when {
                dynamicUriString == "https://app.example/home" -> DeepLinkDestination.MAIN_HOME
                dynamicUriString == "https://app.example/home#balance" -> DeepLinkDestination.MAIN_BALANCE
                dynamicUriString == "https://app.example/money" -> DeepLinkDestination.MAIN_HISTORY
                dynamicUriString == "https://app.example/summary" -> DeepLinkDestination.MAIN_ANALYZE
                dynamicUriString.startsWith("app://tab/balance?accountId=") -> DeepLinkDestination.ACCOUNT_DETAIL
                dynamicUriString.startsWith("https://app.example/point_accounts/") -> DeepLinkDestination.POINT_DETAIL
                dynamicUriString == "https://app.example/online_accounts" -> DeepLinkDestination.ONLINE_ACCOUNT
                dynamicUriString == "https://app.example/" -> DeepLinkDestination.MAIN
                dynamicUriString == "https://app.example/user/edit" -> DeepLinkDestination.HOUSEHOLD_SETTING
                dynamicUriString == "https://content.app.example/home/budgets/diagnosis" -> DeepLinkDestination.BALANCE_DIAGNOSIS
                // Matches only this exact query string, with its percent-encoding and parameter
                // order.
                dynamicUriString == "https://app.example/money?utf8=%E2%9C%93&mode=search" -> DeepLinkDestination.SEARCH_HISTORY
                // Three different addresses share the premium destination.
                dynamicUriString == "https://app.example/user/premium" ||
                dynamicUriString == "https://content.app.example/home/premium" ||
                dynamicUriString == "https://content.app.example/home/premium#ad-rectangle" -> DeepLinkDestination.BILLING_PREMIUM
                dynamicUriString == "https://content.app.example/money/receipt" -> DeepLinkDestination.INPUT_RECEIPT
                dynamicUriString == "https://content.app.example/home/notifications" -> DeepLinkDestination.NOTIFICATION_LIST
                dynamicUriString == "https://content.app.example/home/online_accounts" -> DeepLinkDestination.HISTORY_LIST_UNREAD
                dynamicUriString == "https://app.example/payment/categories" -> DeepLinkDestination.CATEGORY_SETTING_PAYMENT
                dynamicUriString == "https://app.example/budgets" -> DeepLinkDestination.BUDGET
                dynamicUriString == "https://app.example/money/online_accounts" -> DeepLinkDestination.HISTORY_LIST_UNREAD
                dynamicUriString == "https://app.example/websites" -> DeepLinkDestination.ADD_ONLINE_ACCOUNT
                dynamicUriString == "https://content.app.example/home/premium#lifetime" -> DeepLinkDestination.BILLING_PREMIUM_LIFETIME
                dynamicUriString == "https://app.example/home#push" -> DeepLinkDestination.APP_NOTIFICATION_SETTING
                dynamicUriString == "https://app.example/websites?type=securities" -> DeepLinkDestination.ADD_ACCOUNT_SECURITIES
                dynamicUriString == "https://app.example/websites?type=real_estate" -> DeepLinkDestination.ADD_ACCOUNT_REAL_ESTATE
                dynamicUriString == "https://app.example/course" -> DeepLinkDestination.COURSE
                dynamicUriString.startsWith("https://content.app.example/contacts/add") -> DeepLinkDestination.CONTACT
                dynamicUriString.startsWith("https://content.app.example/home/compares/show/") -> DeepLinkDestination.COMPARE_USER
                dynamicUriString.startsWith("https://app.example/discovery") -> DeepLinkDestination.DISCOVERY
                dynamicUriString.startsWith("https://app.example/account_group_add") -> DeepLinkDestination.ACCOUNT_GROUP_ADD
                dynamicUriString.startsWith("https://app.example/invite_share_group") -> DeepLinkDestination.SHARE_GROUP_INVITATION
                dynamicUriString == "https://app.example/share_group" -> DeepLinkDestination.SHARE_GROUP
                // Catch-all for any remaining http or https URL, so it has to stay after every
                // specific branch; moved higher, it would send those links to the browser instead.
                URLUtil.isNetworkUrl(dynamicUriString) -> DeepLinkDestination.BROWSER
                else -> return null
            }
            // Tagged DEEPLINK; carries the unwrapped URI when Firebase supplied one.
            DeepLinkData(DeepLinkSource.DEEPLINK, dynamicUri, destination)
        } else {
            // Suspends until Adjust calls the listener; a null resolved URL makes resolve return
            // null.
            val adjustUri = suspendCancellableCoroutine<Uri?> { continuation ->
                AdjustDeeplink(uri).also { deeplink ->
                    Adjust.processAndResolveDeeplink(deeplink, context, DeeplinkResolvedListener(continuation))
                }
            } ?: return null

            // Only the path of the resolved link is compared, so host, query and fragment are
            // ignored: a resolved link ending in /money?x=1 still maps to MAIN_HISTORY. Several
            // paths share a destination, so /zaim and /sync both give MAIN; an unknown or null
            // path returns null.
            val destination = when (adjustUri.path) {
                "/balance" -> DeepLinkDestination.MAIN_BALANCE
                "/summary" -> DeepLinkDestination.MAIN_ANALYZE
                "/money" -> DeepLinkDestination.MAIN_HISTORY
                "/zaim" -> DeepLinkDestination.MAIN
                "/sync" -> DeepLinkDestination.MAIN
                "/home" -> DeepLinkDestination.MAIN_HOME
                "/home_from_weekly_mail" -> DeepLinkDestination.MAIN_HOME
                "/online_accounts" -> DeepLinkDestination.ONLINE_ACCOUNT
                "/websites" -> DeepLinkDestination.ADD_ONLINE_ACCOUNT
                "/user/edit" -> DeepLinkDestination.HOUSEHOLD_SETTING
                "/budgets" -> DeepLinkDestination.BUDGET
                "/home/budgets/diagnosis" -> DeepLinkDestination.BALANCE_DIAGNOSIS
                "/money/online_accounts" -> DeepLinkDestination.HISTORY_LIST_UNREAD
                "/websites/securities" -> DeepLinkDestination.ADD_ACCOUNT_SECURITIES
                "/websites/real_estate" -> DeepLinkDestination.ADD_ACCOUNT_REAL_ESTATE
                "/money/receipt" -> DeepLinkDestination.INPUT_RECEIPT
                "/money_guidebook" -> DeepLinkDestination.MONEY_GUIDEBOOK
                "/account_group_add" -> DeepLinkDestination.ACCOUNT_GROUP_ADD
                "/invite_share_group" -> DeepLinkDestination.SHARE_GROUP_INVITATION
                "/share_group" -> DeepLinkDestination.SHARE_GROUP
                "/payment/categories" -> DeepLinkDestination.CATEGORY_SETTING_PAYMENT
                "/questions" -> DeepLinkDestination.QUESTION
                "/premium" -> DeepLinkDestination.BILLING_PREMIUM
                "/home/premium" -> DeepLinkDestination.BILLING_PREMIUM
                "/home/premium_lifetime" -> DeepLinkDestination.BILLING_PREMIUM_LIFETIME
                "/push_setting" -> DeepLinkDestination.APP_NOTIFICATION_SETTING
                "/home/notifications" -> DeepLinkDestination.NOTIFICATION_LIST
                "/course" -> DeepLinkDestination.COURSE
                "/discovery" -> DeepLinkDestination.DISCOVERY
                "/repeats" -> DeepLinkDestination.REPEATS
                "/home/bargains" -> DeepLinkDestination.BARGAINS
                "/contacts/add" -> DeepLinkDestination.CONTACT
                "/history_search" -> DeepLinkDestination.SEARCH_HISTORY
                "/benefits" -> DeepLinkDestination.BENEFITS
                else -> return null
            }
            // The URI resolved by Adjust, not the short link, is carried forward and tagged with
            // the ADJUST source.
            DeepLinkData(DeepLinkSource.ADJUST, adjustUri, destination)
        }
    }

    /**
     * Resumes exactly once per callback; a null url resumes with null.
     */
    private class DeeplinkResolvedListener(val continuation: CancellableContinuation<Uri?>) : OnDeeplinkResolvedListener {
        override fun onDeeplinkResolved(url: String?) {
            // A second callback on the same continuation would throw IllegalStateException, since
            // a continuation can be resumed only once.
            continuation.resume(url?.let { Uri.parse(it) })
        }
    }
}
