/*
 * Draws a row of round page dots, one per page, with the selected page's dot in the active color.
 * When every page fits within visiblePages, the dots are laid out plainly. Otherwise a window of
 * visiblePages full-size dots is kept, and dots outside it shrink to edgePadding size inside a
 * fixed-width row that scrolls to follow the selection. The window start is saved in
 * scrollColumnState and the pixel offset in scrollState; the LaunchedEffect updates both when
 * selectedPage changes, and each composition derives the window, width and dot sizes from the
 * start.
 */
package ui.benefit.component

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.ChartModel
import app.theme.ThemeAccessor

@Composable
fun PagerIndicator(
    selectedPage: Int,
    pageCount: Int,
    visiblePages: Int,
    modifier: Modifier = Modifier,
    dotSize: Dp = 8.dp,
    edgePadding: Dp = 4.dp,
    spacing: Dp = 12.dp,
    inactiveColor: Color = ChartModel.inactiveColor(),
    activeColor: Color = ThemeAccessor.colors.accent(),
) {
    // A zero or negative pageCount draws nothing.
    if (pageCount <= 0) return

    // 전체 페이지가 가시 범위 이하면 스크롤 없이 그대로 표시
    if (pageCount <= visiblePages) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            repeat(pageCount) { page ->
                Dot(
                    selected = page == selectedPage,
                    size = dotSize,
                    inactiveColor = inactiveColor,
                    activeColor = activeColor,
                )
            }
        }
        return
    }

    val scrollState = rememberScrollState(0)
    // Index of the first full-size dot in the window.
    var scrollColumnState by rememberSaveable { mutableIntStateOf(0) }
    val density = LocalDensity.current
    val edgePaddingPx = with(density) { edgePadding.roundToPx() }
    val spacingPx = with(density) { spacing.roundToPx() }
    // One scroll step is a shrunk dot plus a gap; with 4.dp and 12.dp at density 1 that is 16 px.
    val scrollOffsetPx = edgePaddingPx + spacingPx

    // Keyed on selectedPage, so this runs only when the selection changes; a selection left of the
    // window moves the start to it and scrolls back one step.
    LaunchedEffect(selectedPage) {
        val page = scrollColumnState
        val lastVisible = page + visiblePages - 1
        if (selectedPage < page) {
            scrollColumnState = selectedPage.coerceAtLeast(0)
            if (lastVisible != pageCount - 1) {
                scrollState.animateScrollTo(scrollState.value - scrollOffsetPx)
            }
        } else if (selectedPage > lastVisible) {
            val lastPage = pageCount - 1
            // Puts the selection at the window's right edge, clamped so the window neither passes
            // the last page nor starts below 0; with 10 pages and 5 visible, the start is capped
            // at 5.
            scrollColumnState = (selectedPage - (visiblePages - 1))
                .coerceAtMost(lastPage - visiblePages + 1)
                .coerceAtLeast(0)
            if (scrollColumnState != 1) {
                // From start 1 with selection 6, the start becomes 2 and the row scrolls 16 px ×
                // (2 − 1 − 0) = 16 px right.
                scrollState.animateScrollTo(
                    scrollState.value +
                        scrollOffsetPx * (scrollColumnState - page - (if (page == 0) 1 else 0))
                )
            }
        }
    }

    // 가시 범위 계산
    val start = scrollColumnState
    // Clamped so the window never runs past the last page.
    val end = (start + visiblePages - 1).coerceAtMost(pageCount - 1)
    val visibleRange = start..end
    // isStart means shrunk dots lie before the window, and isEnd means they lie after it.
    val isStart = start > 0
    val isEnd = end < (pageCount - 1)

    // Five 8 px dots with 12 px gaps give 40 + 48 = 88 px, plus one 16 px step for each side
    // holding shrunk dots, so 120 px when both sides have them.
    var indicatorWidthPx = with(density) { dotSize.roundToPx() } * visiblePages +
        (visiblePages - 1) * spacingPx
    if (isStart && isEnd) {
        indicatorWidthPx += edgePaddingPx * 2 + spacingPx * 2
    } else if (isStart || isEnd) {
        indicatorWidthPx += scrollOffsetPx
    }
    val indicatorWidth = with(density) { indicatorWidthPx.toDp() }

    Row(
        horizontalArrangement = Arrangement.spacedBy(spacing, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .width(indicatorWidth)
            .horizontalScroll(scrollState, enabled = false),
    ) {
        repeat(pageCount) { page ->
            val size = if (page in visibleRange) dotSize else edgePadding
            Dot(
                selected = page == selectedPage,
                size = size,
                inactiveColor = inactiveColor,
                activeColor = activeColor,
            )
        }
    }
}

@Composable
private fun Dot(
    selected: Boolean,
    size: Dp,
    inactiveColor: Color,
    activeColor: Color,
    modifier: Modifier = Modifier,
) {
    // The color fades over 300 ms when selection moves onto or off this dot.
    val color by animateColorAsState(
        targetValue = if (selected) activeColor else inactiveColor,
        animationSpec = tween(durationMillis = 300),
    )

    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(color)
    )
}
