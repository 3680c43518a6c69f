/*
 * Compose items for an image-attachment row. AttachImageItem draws one picked image, loaded by
 * Coil from either a network URL or a local file path and cropped to fill its box, with an
 * optional close badge in the top-right corner. PlaceHolderItem draws the tappable empty slot, an
 * icon above a label. Both take their size and placement from the caller's modifier and share the
 * same background colour.
 */
package adapter

import android.webkit.URLUtil
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import app.res.IdIds
import app.res.ResourceIds2
import app.theme.ThemeAccessor
import theme.palette14
import theme.palette16
import java.io.File

@Composable
internal fun AttachImageItem(
    imagePath: String,
    onClick: (() -> Unit)?,
    onSecondaryClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val imageRequest = remember(imagePath) {
        if (URLUtil.isNetworkUrl(imagePath)) {
            // Url
            ImageRequest.Builder(context).data(imagePath).build()
        } else {
            // File
            ImageRequest.Builder(context).data(File(imagePath))
                .memoryCachePolicy(CachePolicy.DISABLED)
                .diskCachePolicy(CachePolicy.DISABLED).build()
        }
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        Image(
            painter = rememberAsyncImagePainter(imageRequest),
            contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .background(palette16())
                .clickable(
                    enabled = onClick != null,
                    onClick = { onClick?.invoke() },
                ),
            contentScale = ContentScale.Crop,
        )

        // The close badge is composed only when a secondary handler exists. It is declared after
        // the main image, so it is drawn on top and takes taps in its own corner area before the
        // image does.
        if (onSecondaryClick != null) {
            Image(
                painter = painterResource(IdIds.attachImageCloseIcon),
                contentDescription = null,
                modifier = Modifier
                    .padding(top = 4.dp, end = 4.dp)
                    .align(Alignment.TopEnd)
                    .clip(CircleShape)
                    .clickable(onClick = { onSecondaryClick() }),
            )
        }
    }
}

@Composable
internal fun PlaceHolderItem(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .background(palette16())
            .clickable(onClick = { onClick() }),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        Image(
            painter = painterResource(IdIds.attachImagePlaceholderIcon),
            contentDescription = null,
        )
        // Fixed 8dp gap between the icon and the label in the top-aligned column.
        Spacer(Modifier.size(8.dp))
        Text(
            text = stringResource(ResourceIds2.attachImagePlaceholderLabel),
            style = ThemeAccessor.typography.body,
            color = palette14(),
        )
    }
}
