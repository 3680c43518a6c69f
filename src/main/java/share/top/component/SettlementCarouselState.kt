package share.top.component

import androidx.compose.foundation.pager.PagerState
import org.joda.time.YearMonth

/** The period carousel's state: the current period, the periods it pages through and its pager. */
class SettlementCarouselState(
    val currentPeriod: YearMonth,
    val periods: List<YearMonth>,
    val pagerState: PagerState,
)
