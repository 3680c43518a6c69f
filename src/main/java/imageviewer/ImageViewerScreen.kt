/*
 * Shows a black, full-screen pager of images that come from network URLs or local file paths, with
 * pinch-zoom, pan and double-tap reset on each page. ImageViewerScreen wraps ImageViewer with a
 * close button, an optional menu button that reports the current page, and a dot indicator when
 * there are at least two images. ImageViewer tracks the settled page and tells each ZoomableImage
 * whether it is selected, so the other pages reset their zoom. ZoomableImage passes sizes, gesture
 * deltas and double taps to a PageSaveInfo and draws the image with that object's scale and
 * offsets. detectZoomGestures supplies those deltas and lets its callback decide whether the
 * touches are consumed.
 */
package imageviewer

import android.webkit.URLUtil
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculateCentroidSize
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateRotation
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import java.io.File
import kotlin.math.PI
import kotlin.math.abs
import kotlinx.coroutines.launch
import res.AppResourceIds
import app.theme.ColorPalette

/**
 * Horizontally paged viewer for the given image paths.
 */
@Composable
fun ImageViewer(
    images: List<String>,
    modifier: Modifier = Modifier,
    state: PagerState = rememberPagerState { images.size }
) {
    // This starts at settledPage so the first page counts as selected before the flow below emits
    // anything.
    var pageIndex by remember { mutableIntStateOf(state.settledPage) }

    // Keyed on the pager state, this follows settledPage rather than currentPage. The selection
    // changes only once a swipe has settled, not while a page is still being dragged.
    LaunchedEffect(state) {
        snapshotFlow { state.settledPage }.collect { page ->
            pageIndex = page
        }
    }

    // The page count comes from the state's lambda, so the state must never report more pages than
    // images has entries, or images[page] throws.
    HorizontalPager(
        state = state,
        modifier = modifier.fillMaxSize(),
        pageContent = { page ->
            ZoomableImage(
                path = images[page],
                selected = (pageIndex == page)
            )
        }
    )
}

/**
 * Adds the close button, the optional menu button and the page dots on top of the pager, and
 * starts the pager at initialPage.
 */
@Composable
fun ImageViewerScreen(
    imagePaths: List<String>,
    initialPage: Int,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier,
    onPageChanged: ((Int) -> Unit)? = null
) {
    val pagerState = rememberPagerState(initialPage = initialPage) { imagePaths.size }

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        ImageViewer(
            images = imagePaths,
            modifier = Modifier.fillMaxSize(),
            state = pagerState
        )

        // Insets are taken only from the top and start of the status bar, so the button sits below
        // the bar without picking up bottom or end insets.
        IconButton(
            onClick = { onCloseClick() },
            modifier = Modifier.Companion
                .padding(8.dp)
                .align(Alignment.Companion.TopStart)
                .windowInsetsPadding(
                    WindowInsets.statusBars.only(WindowInsetsSides.Top + WindowInsetsSides.Start)
                )
        ) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null)
        }

        // The menu button exists only when a callback is given. It reports currentPage, which
        // during a swipe can differ from the settled page.
        if (onPageChanged != null) {
            IconButton(
                onClick = { onPageChanged(pagerState.currentPage) },
                modifier = Modifier.Companion
                    .padding(8.dp)
                    .align(Alignment.Companion.TopEnd)
                    .windowInsetsPadding(
                        WindowInsets.statusBars.only(WindowInsetsSides.Top + WindowInsetsSides.End)
                    )
            ) {
                Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null)
            }
        }

        // With a single image, no dots are shown.
        if (imagePaths.size >= 2) {
            PagerIndicator(
                count = imagePaths.size,
                pagerState = pagerState,
                modifier = Modifier.Companion
                    .align(Alignment.Companion.BottomCenter)
                    .padding(bottom = 56.dp)
            )
        }
    }
}

/**
 * Displays one image and maps touch input onto the transform held in a PageSaveInfo.
 */
@Composable
private fun ZoomableImage(
    path: String,
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    // This is not keyed on path, so the same zoom state lasts for as long as this page stays
    // composed.
    val state = remember { PageSaveInfo() }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // This also runs on first composition, so a page composed while not selected calls resetZoom
    // straight away.
    LaunchedEffect(selected) {
        if (!selected) {
            state.resetZoom()
        }
    }

    // The request is rebuilt only when path changes. Network URLs get a placeholder and Coil's
    // default caching. Any other path is read as a local file with memory and disk cache disabled,
    // so each load reads the file again.
    val request = remember(path) {
        if (URLUtil.isNetworkUrl(path)) {
            ImageRequest.Builder(context)
                .data(path)
                .placeholder(AppResourceIds.imagePlaceholder)
                .build()
        } else {
            ImageRequest.Builder(context)
                .data(File(path))
                .memoryCachePolicy(CachePolicy.DISABLED)
                .diskCachePolicy(CachePolicy.DISABLED)
                .build()
        }
    }

    AsyncImage(
        model = request,
        contentDescription = null,
        modifier = modifier
            .fillMaxSize()
            .clipToBounds()
            .onSizeChanged { size ->
                state.setContainerSize(size.toSize())
            }
            .pointerInput(Unit) {
                // The callback returns what canZoomOrPan says. A false result skips zoomBy and
                // leaves the pointer changes unconsumed for other handlers, such as the enclosing
                // pager. The rotation argument is ignored.
                detectZoomGestures(
                    onGesture = { centroid, pan, zoom, _, timeMillis ->
                        val handled = state.canZoomOrPan(pan, zoom)
                        if (handled) {
                            scope.launch {
                                state.zoomBy(pan, zoom, centroid, timeMillis)
                            }
                        }
                        handled
                    },
                    onGestureStart = { state.startGesture() },
                    onGestureEnd = { scope.launch { state.endGesture() } }
                )
            }
            .pointerInput(Unit) {
                // Double taps are handled in a separate pointerInput, so they do not depend on the
                // zoom gesture loop.
                detectTapGestures(
                    onDoubleTap = { scope.launch { state.resetZoom() } }
                )
            }
            .graphicsLayer {
                // The same scale is used on both axes. These reads happen in the layer block, so
                // changes in state are applied when the image is drawn.
                scaleX = state.scale
                scaleY = state.scale
                translationX = state.offsetX
                translationY = state.offsetY
            },
        onState = { imageState ->
            if (imageState is AsyncImagePainter.State.Success) {
                // The image size is reported only once a load succeeds. Before that, state has
                // only the container size.
                state.setImageSize(imageState.painter.intrinsicSize)
            }
        }
    )
}

/**
 * Transform gesture detection whose [onGesture] decides whether the pointer changes get consumed,
 * with callbacks for the start and the end of each gesture.
 */
private suspend fun PointerInputScope.detectZoomGestures(
    panZoomLock: Boolean = false,
    onGesture: (centroid: Offset, pan: Offset, zoom: Float, rotation: Float, timeMillis: Long) -> Boolean,
    onGestureStart: () -> Unit = {},
    onGestureEnd: () -> Unit = {}
) {
    // Each pass handles one gesture, from the first down until every pointer is up or a change is
    // consumed elsewhere. The accumulators below start fresh for every gesture.
    awaitEachGesture {
        var rotation = 0f
        var zoom = 1f
        var pan = Offset.Zero
        var pastTouchSlop = false
        val touchSlop = viewConfiguration.touchSlop
        var lockedToPanZoom = false

        // requireUnconsumed = false starts the gesture even when another handler has already
        // consumed the down event.
        awaitFirstDown(requireUnconsumed = false)
        onGestureStart()
        do {
            val event = awaitPointerEvent()
            // A change consumed by another handler ends the gesture. onGestureEnd still runs after
            // the loop.
            val canceled = event.changes.any { it.isConsumed }
            if (!canceled) {
                val zoomChange = event.calculateZoom()
                val rotationChange = event.calculateRotation()
                val panChange = event.calculatePan()

                // Until the slop is crossed, movement adds up across events. centroidSize turns
                // zoom and rotation into pixel distances. For example, with fingers 100 px from
                // the centroid, zoom 1.1 gives zoomMotion 10, and 5 degrees of rotation gives
                // π·5·100/180 ≈ 8.7.
                if (!pastTouchSlop) {
                    zoom *= zoomChange
                    rotation += rotationChange
                    pan += panChange

                    val centroidSize = event.calculateCentroidSize(useCurrent = false)
                    val zoomMotion = abs(1 - zoom) * centroidSize
                    val rotationMotion = abs(PI.toFloat() * rotation * centroidSize / 180f)
                    val panMotion = pan.getDistance()

                    if (zoomMotion > touchSlop || rotationMotion > touchSlop || panMotion > touchSlop) {
                        pastTouchSlop = true
                        // The lock applies only when panZoomLock is set and rotation was still
                        // under the slop when the gesture began. From then on, rotation is
                        // reported as 0.
                        lockedToPanZoom = panZoomLock && rotationMotion < touchSlop
                    }
                }

                if (pastTouchSlop) {
                    // useCurrent = false measures the centroid from the previous pointer
                    // positions.
                    val centroid = event.calculateCentroid(useCurrent = false)
                    val effectiveRotation = if (lockedToPanZoom) 0f else rotationChange
                    // Only this event's deltas are passed on. Movement that built up before the
                    // slop was crossed is never delivered.
                    if (effectiveRotation != 0f || zoomChange != 1f || panChange != Offset.Zero) {
                        // The timestamp is taken from the first pointer change only.
                        if (onGesture(centroid, panChange, zoomChange, effectiveRotation, event.changes[0].uptimeMillis)) {
                            event.changes.forEach {
                                // Changes whose position did not move are left unconsumed.
                                if (it.positionChanged()) {
                                    it.consume()
                                }
                            }
                        }
                    }
                }
            }
        } while (!canceled && event.changes.any { it.pressed })
        // This runs for both a normal lift and a cancel.
        onGestureEnd()
    }
}

/**
 * Draws one 8 dp dot per page. The dot for the current page uses palette01, and the others use
 * palette02 at half alpha.
 */
@Composable
private fun PagerIndicator(
    count: Int,
    pagerState: PagerState,
    modifier: Modifier = Modifier
) {
    Row(
        modifier.fillMaxWidth().wrapContentHeight(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Companion.CenterVertically
    ) {
        for (index in 0 until count) {
            // currentPage is read here, so the highlighted dot moves during a swipe, before the
            // page settles.
            val color = if (pagerState.currentPage == index) {
                ColorPalette.palette01
            } else {
                ColorPalette.palette02.copy(alpha = 0.5f)
            }

            // Padding comes before the clip, so the 8 dp spacing stays outside the circle and only
            // the 8 dp dot is filled.
            Box(
                modifier = Modifier.Companion
                    .padding(8.dp)
                    .clip(CircleShape)
                    .background(color)
                    .size(8.dp)
            )
        }
    }
}
