/*
 * Draws a circular account image taken from a URL, a drawable resource name or a placeholder, and
 * tints it with a color. The second overload turns a name into that color with toColorInt and
 * passes everything else through to the first.
 */
package ui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import app.res.R
import app.storage.UiUtils.isDefaultIconPath
import app.storage.UiUtils.toColorInt
import coil.compose.rememberAsyncImagePainter
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import androidx.compose.ui.graphics.BlendMode

@Composable
fun AccountIcon(
    modifier: Modifier = Modifier,
    iconUrl: String?,
    fallbackColor: Int,
    placeholder: Painter = painterResource(R.drawable.account_icon_placeholder),
) {
    val context = LocalContext.current
    // Null or empty input uses the placeholder. A string containing "://" is loaded asynchronously
    // with Coil, and load failures are logged to Crashlytics. Any other string is looked up as a
    // drawable name in the app's own package.
    val painter = if (iconUrl.isNullOrEmpty()) {
        placeholder
    } else if ("://" in iconUrl) {
        // An actual URL.
        rememberAsyncImagePainter(
            model = iconUrl,
            onError = { state ->
                Firebase.crashlytics.log("iconUrl=$iconUrl")
                Firebase.crashlytics.recordException(state.result.throwable)
            },
        )
    } else {
        // Assume it's a drawable name.
        val resourceId =
            context.getResources().getIdentifier(iconUrl, "drawable", context.getPackageName())
        // getIdentifier returns 0 when no drawable has that name, so unknown names also fall back
        // to the placeholder.
        if (resourceId != 0) painterResource(resourceId) else placeholder
    }

    // With SrcIn, the fallback color replaces the image's colors inside its opaque pixels. With
    // Dst, the image is drawn unchanged, so only default icons visibly take the color.
    val isDefaultIcon = isDefaultIconPath(iconUrl)
    // Default icons are tinted with a different blend mode than other icons.
    val colorFilter = ColorFilter.tint(
        Color(fallbackColor),
        if (isDefaultIcon) BlendMode.SrcIn else BlendMode.Dst
    )
    // A null contentDescription marks the image as decorative for accessibility services.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier.clip(CircleShape),
        colorFilter = colorFilter,
    )
}

/**
 * Shows an account icon tinted with a color derived from [name].
 */
@Composable
fun AccountIcon(
    modifier: Modifier = Modifier,
    iconUrl: String?,
    name: String?,
    placeholder: Painter = painterResource(R.drawable.account_icon_placeholder)
) {
    AccountIcon(
        modifier = modifier,
        iconUrl = iconUrl,
        fallbackColor = toColorInt(name),
        placeholder = placeholder
    )
}
