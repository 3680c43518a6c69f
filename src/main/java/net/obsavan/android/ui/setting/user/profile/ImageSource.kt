package net.obsavan.android.ui.setting.user.profile

import android.net.Uri
import androidx.annotation.DrawableRes

/** Where a cover or icon image comes from: a bundled drawable, a local file, or the server. */
sealed interface ImageSource {
    data class ResourceSource(@DrawableRes val resId: Int) : ImageSource
    data class UriSource(val uri: Uri) : ImageSource
    data class UrlSource(val url: String) : ImageSource
}
