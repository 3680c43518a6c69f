/*
 * Bundles a resolved deep link: where it came from, its final URI and its destination screen.
 */
package app.deeplink

import android.net.Uri
import net.obsavan.android.utils.deeplink.DeepLinkDestination
import net.obsavan.android.utils.deeplink.DeepLinkSource

data class DeepLinkData(
    val source: DeepLinkSource,
    val uri: Uri,
    val destination: DeepLinkDestination,
)
