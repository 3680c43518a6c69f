/*
 * Shows a horizontally swiped strip of month cards, each with an amount, and two member figures
 * floating over the centered card. rememberPeriodCarouselState sizes a pager to the period list
 * and wraps it together with the list and the current month. PeriodCarousel reads that wrapper,
 * and for each page PeriodPagerItem looks up the month's amount in periodsData, scales the card by
 * its distance from center and hands it to PeriodPage. The pager's current page and scroll
 * fraction decide card scaling, which card shows its label and arrow button, and how far the
 * figures bounce. Tapping a side card scrolls it to the center, and only the centered card can
 * call onMonthClick.
 */
package share.top.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.layout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import net.obsavan.android.data.model.ShareGroupMemberModel
import org.joda.time.YearMonth
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import app.money.CurrencyFormatter
import app.storage.UiUtils
import ui.share.component.Meeple
import ui.component.AutoSizeText
import ui.component.TextSpacing
import components.TextWideNormalButton
import resources.R
import summary.PeriodData

/**
 * Fixed card width. It also sets the pager's page size and, through calculatePadding, the side
 * padding that centers one card.
 */
private val PageWidth = 165.dp
private val CardHeight = 192.dp
/**
 * Not used as a gap between pages, since pageSpacing is 0. It is converted to pixels as the
 * highest upward lift of the meeples.
 */
private val PageSpacing = 20.dp

@Composable
private fun calculatePadding(): PaddingValues {
    // Half of the leftover screen width goes on each side, so the first and last pages can still
    // sit in the center. For example, a 360dp screen gives (360 - 165) / 2 = 97.5dp per side.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    return PaddingValues(
        horizontal = (screenWidth - PageWidth) / 2,
        vertical = 0.dp
    )
}

private fun Modifier.applyRoundedBackground(): Modifier =
    drawBehind { drawRoundedRect() }

private fun DrawScope.drawRoundedRect() {
    // The rect starts 6dp above the bottom edge and is 12dp tall, so half of it lies below the
    // node's bounds. Only its two bottom corners are rounded, with a 10dp radius.
    val bgWidth = 6.dp.toPx()
    val bgHeight = 10.dp.toPx()
    val bgPath = Path()
    bgPath.addRoundRect(
        RoundRect(
            rect = Rect(
                offset = Offset(0f, size.height - bgWidth),
                size = Size(size.width, bgWidth * 2)
            ),
            bottomRight = CornerRadius(bgHeight, bgHeight),
            bottomLeft = CornerRadius(bgHeight, bgHeight)
        )
    )
    drawPath(bgPath, ColorPalette.Palette20)
}

@Composable
fun rememberPeriodCarouselState(
    currentPeriod: YearMonth,
    periods: List<YearMonth>,
    initialPage: Int
): SettlementCarouselState {
    // The page count lambda reads periods.size, so the pager length follows the list. initialPage
    // only takes effect when the pager state is first created, not on later recompositions.
    val pagerState = rememberPagerState(initialPage = initialPage) {
        periods.size
    }
    // A new wrapper is built on each recomposition, but it carries the same remembered pager
    // state, so the scroll position is kept.
    return SettlementCarouselState(
        currentPeriod = currentPeriod,
        periods = periods,
        pagerState = pagerState
    )
}

@Composable
fun PeriodCarousel(
    carouselState: SettlementCarouselState,
    members: List<ShareGroupMemberModel>,
    periodsData: Map<YearMonth, PeriodData>,
    modifier: Modifier = Modifier,
    onMonthClick: (YearMonth) -> Unit = {}
) {
    val pagerState = carouselState.pagerState
    val density = LocalDensity.current
    // Peak lift in pixels for the meeple bounce below, equal to the PageSpacing height.
    val maxMeepleLiftPx = with(density) { PageSpacing.toPx() }

    // This scope is tied to the composition. Page scroll animations started by card taps run in it
    // and are cancelled when the carousel leaves composition.
    val scope = rememberCoroutineScope()
    Box(
        modifier = modifier
            .windowInsetsPadding(WindowInsets.statusBars.only(WindowInsetsSides.Top))
    ) {
        // Pages have a fixed width and no gap between them. The side padding from calculatePadding
        // keeps the settled page centered under the meeples.
        HorizontalPager(
            state = pagerState,
            contentPadding = calculatePadding(),
            pageSize = PageSize.Fixed(PageWidth),
            pageSpacing = 0.dp
        ) { page ->
            PeriodPagerItem(
                carouselState, periodsData, pagerState, scope, onMonthClick, page
            )
        }


        // Worked example: at density 2 the peak is 40px, and a fraction of 0.25 gives -40 * 4 *
        // 0.25 * 0.75 = -30px, which moves the row 30px up. When the pager is settled the fraction
        // is 0, so the offset is 0.
        val absFraction = kotlin.math.abs(pagerState.currentPageOffsetFraction).coerceIn(0f, 1f)
        // pageOffsetFractionの絶対値（0.0〜0.5）を利用して上下動を計算
        // 中央通過で最大上昇、端で下降
        val yOffset = -maxMeepleLiftPx * 4f * absFraction * (1 - absFraction)

        // 中央にMeeple2つを配置
        Row(
            modifier = Modifier
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    val centeredPlaceable = placeable
                    // The Row is centered horizontally within the available width and shifted up 8
                    // raw pixels, not dp. The reported height is the Row's own height, so the
                    // shift is not counted in the layout size.
                    val x = (constraints.maxWidth - centeredPlaceable.width) / 2
                    val y = -8

                    layout(constraints.maxWidth, centeredPlaceable.height) {
                        centeredPlaceable.place(x, y)
                    }
                }
                .graphicsLayer {
                    // The offset is applied in the graphics layer, so the bounce moves only the
                    // drawing and causes no re-layout.
                    translationY = yOffset
                }
        ) {
            // Uses the first member's color, converted from its stored value. It falls back to
            // Palette20 when the list has no such member or the color is null.
            Meeple(
                modifier = Modifier.width(28.dp),
                color = members.getOrNull(0)?.color?.let { UiUtils.toColorInt(it) }?.let {
                    Color(
                        it
                    )
                } ?: ColorPalette.Palette20
            )
            Spacer(modifier = Modifier.width(16.dp))
            // Same lookup for the second member. With fewer than two members, this meeple uses the
            // fallback color.
            Meeple(
                modifier = Modifier.width(28.dp),
                color = members.getOrNull(1)?.color?.let { UiUtils.toColorInt(it) }?.let {
                    Color(
                        it
                    )
                } ?: ColorPalette.Palette20
            )
        }
    }
}

@Composable
private fun PeriodPagerItem(
    carouselState: SettlementCarouselState,
    periodsData: Map<YearMonth, PeriodData>,
    pagerState: PagerState,
    scope: CoroutineScope,
    onMonthClick: (YearMonth) -> Unit,
    page: Int
) {
    val currentPeriod = carouselState.currentPeriod
    // page stays within 0 until periods.size because the pager's page count comes from that list.
    val period = carouselState.periods[page]
    // A month with no entry gives a null amount, which PeriodPage shows as a placeholder instead
    // of a formatted value.
    val amount = periodsData[carouselState.periods[page]]?.amount
    // currentPage changes once a swipe passes the halfway point, so the label and arrow button
    // move to the new card before the scroll settles.
    val isCurrentPage = pagerState.currentPage == page
    val isCurrentPeriod = carouselState.periods[page] == carouselState.currentPeriod
    PeriodPage(
        currentPeriod = currentPeriod,
        period = period,
        amount = amount,
        isCurrentPage = isCurrentPage,
        isCurrentPeriod = isCurrentPeriod,
        modifier = Modifier
            .graphicsLayer {
                val pageOffset =
                    (pagerState.currentPage - page + pagerState.currentPageOffsetFraction).absoluteValue
                // s is 1 for the centered card and drops to 0 at one page away, so the scale runs
                // from 1.0 down to 0.7. For example, an offset of 0.5 gives 0.85, and cards
                // farther away stay at 0.7.
                val s = 1f - min(1f, max(0f, pageOffset))
                scaleX = 0.7f + s * 0.3f
                scaleY = 0.7f + s * 0.3f
            },
        onClick = {
            scope.launch {
                // Tapping a side card animates the pager to center it. Clicks on the centered card
                // are disabled in PeriodPage.
                pagerState.animateScrollToPage(page)
            }
        },
        onMonthClick = onMonthClick
    )
}

@Composable
private fun PeriodPage(
    currentPeriod: YearMonth,
    period: YearMonth,
    amount: Double?,
    isCurrentPage: Boolean,
    isCurrentPeriod: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    onMonthClick: (YearMonth) -> Unit
) {
    val context = LocalContext.current
    val currencyFormatter: CurrencyFormatter = CurrencyFormatter.getInstance(context)
    val interactionSource = remember { MutableInteractionSource() }
    // A missing amount shows a fixed yen placeholder instead of calling the formatter.
    val s = if (amount != null) currencyFormatter.formatWithSymbol(amount) else "¥ ---"
    // The click is enabled only for cards that are not current, and it passes no indication, so
    // taps show no ripple.
    Surface(
        modifier = modifier
            .width(PageWidth)
            .height(CardHeight)
            .clickable(interactionSource, null, !isCurrentPage) { onClick() }
            .applyRoundedBackground(),
        shape = RoundedCornerShape(10.dp),
        color = ColorPalette.CardBackground
    ) {
        Box(
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The year caption appears only when the card's year differs from the current
                // period's year, so months in the current year show just the month.
                if (period.year != currentPeriod.year) {
                    Text(
                        text = stringResource(R.string.share_period_year, period.year),
                        style = ThemeAccessor.typography.caption
                    )
                }
                // The month number is bold at 20sp, followed by the unit string at a smaller 15sp
                // in normal weight.
                val monthText = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold
                        )
                    ) {
                        append(period.monthOfYear.toString())
                    }
                    withStyle(style = SpanStyle(fontSize = 15.sp, fontWeight = FontWeight.Normal)) {
                        append(stringResource(R.string.share_period_month_unit))
                    }
                }
                Text(
                    text = monthText
                )
                // Only the centered card shows a status label: the "current" string if it is the
                // current period, otherwise the "selected" string.
                if (isCurrentPage) {
                    val text =
                        if (isCurrentPeriod) stringResource(R.string.share_period_current) else stringResource(
                            R.string.share_period_selected
                        )
                    Text(
                        text = text,
                        style = ThemeAccessor.typography.label,
                        modifier = Modifier.padding(vertical = 2.dp)
                    )
                }
                // The amount text is given a size range from 28sp down to 1sp.
                AutoSizeText(
                    text = s,
                    style = ThemeAccessor.typography.headlineExtraLarge,
                    size = TextSpacing(
                        max = 28.sp,
                        min = 1.sp
                    )
                )
            }


            // The arrow button appears only on the centered card and passes this card's month to
            // onMonthClick, so a side card must be scrolled to the center first.
            if (isCurrentPage) {
                TextWideNormalButton(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    onClick = { onMonthClick(period) }
                ) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                        contentDescription = null
                    )
                }
            }
        }
    }
}
