/*
 * Shows benefit items as a horizontal pager of cards, one card per item. The carousel chooses each
 * page's card from the kind of item at that index. An entry becomes a detailed card built from its
 * BenefitModel, the comparator item becomes a tappable card that reports through onShowAllClick,
 * and the completed item becomes a plain card. The detailed card parses the model's colour string
 * once and shares the result between the category label and every note title icon. Its link row
 * hands the model back through onUrlClick, so opening the page is left to the caller.
 */
package ui.benefit.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.AppResourceIds
import app.settings.ColorUtils
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.data.model.BenefitModel
import net.obsavan.android.ui.benefit.BenefitCardItem

/**
 * By default the pager's page count follows items.size, so every page index the pager hands out is
 * a valid index into items. A caller that passes its own pagerState must keep that state's page
 * count within items.size.
 */
@Composable
fun BenefitCardCarousel(
    items: List<BenefitCardItem>,
    modifier: Modifier = Modifier,
    pagerState: PagerState = rememberPagerState(
        initialPage = 0,
        initialPageOffsetFraction = 0f,
        pageCount = { items.size }
    ),
    onShowAllClick: () -> Unit,
    onUrlClick: (BenefitModel) -> Unit,
) {
    // Only the horizontal sides of the system bars are taken, so cards stay clear of side
    // navigation bars or cutouts in landscape, while vertical insets are left to the surrounding
    // layout.
    val insets = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal).asPaddingValues()
    // Each side's padding is 20dp plus that side's inset, resolved for the current layout
    // direction. For example, a 48dp bar on the end side gives end padding 68dp and start padding
    // 20dp. Neighbouring pages show inside this padding, 8dp apart.
    HorizontalPager(
        state = pagerState,
        pageSpacing = 8.dp,
        contentPadding = PaddingValues(
            start = 20.dp + insets.calculateStartPadding(LocalLayoutDirection.current),
            end = 20.dp + insets.calculateEndPadding(LocalLayoutDirection.current),
        ),
        modifier = modifier
    ) {
        // `it` is the index of the page being composed.
        when (val item = items[it]) {
            is BenefitCardItem.BenefitCardItemEntry -> BenefitCard(
                item.model,
                Modifier.fillMaxHeight(),
                onUrlClick
            )

            BenefitCardItem.BenefitCardItemComparator -> ShowAllCard(
                modifier = Modifier.fillMaxHeight(),
                onShowAllClick = onShowAllClick,
            )

            BenefitCardItem.BenefitCardItemCompleted -> CompletedCard(Modifier.fillMaxHeight())
        }
    }
}

@Composable
private fun BenefitCard(
    model: BenefitModel,
    modifier: Modifier = Modifier,
    onUrlClick: (BenefitModel) -> Unit
) {
    // The colour string is parsed again only when model.color changes, not on every recomposition.
    val color = remember(model.color) { Color(ColorUtils.parseColor(model.color)) }
    Card(
        shape = RoundedCornerShape(16.dp),
        elevation = 6.dp,
        modifier = modifier
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            BenefitCategoryLabel(
                category = model.category,
                color = color,
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = model.name,
                style = ThemeAccessor.typography.titleMedium,
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = model.unit,
                style = ThemeAccessor.typography.bodyMedium,
            )
            Spacer(modifier = Modifier.height(16.dp))
            BenefitTopics(
                benefitAmount = model.benefitAmount,
                matchRate = model.matchRate,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // weight(1f) gives the note all the vertical space left in the column after the other
            // children. This works because the card is stretched to the pager's height with
            // fillMaxHeight.
            BenefitNote(
                color = color,
                amount = model.amount,
                limit = model.limit,
                application = model.application,
                modifier = Modifier.weight(1f)
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The interaction source is remembered so the same instance survives recomposition.
            // With indication set to null, tapping the link row shows no ripple.
            val interaction = remember { MutableInteractionSource() }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable(
                        interactionSource = interaction,
                        indication = null,
                    ) { onUrlClick(model) }
            ) {
                Text(
                    text = "公式ページはこちら",
                    style = ThemeAccessor.typography.titleSmall,
                    color = ThemeAccessor.colors.primary
                )
                Spacer(modifier = Modifier.width(4.dp))
                Icon(
                    painter = painterResource(AppResourceIds.ic_external_link),
                    contentDescription = null,
                    tint = ThemeAccessor.colors.primary
                )
            }
        }
    }
}

@Composable
private fun BenefitCategoryLabel(
    color: Color,
    category: String,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .background(color, RoundedCornerShape(8.dp))
            .padding(8.dp)
    ) {
        Text(
            text = category,
            color = ColorPalette.labelText,
            style = ThemeAccessor.typography.labelMedium,
        )
    }
}

/**
 * Shows the optional maximum amount line and a row of match-rate icons beside a fixed
 * illustration.
 */
@Composable
private fun BenefitTopics(
    benefitAmount: String?,
    matchRate: Int,
    modifier: Modifier = Modifier
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .background(ColorPalette.topicsBackground, RoundedCornerShape(8.dp))
            .padding(8.dp)
    ) {
        Image(
            painter = painterResource(AppResourceIds.ic_benefit_topics),
            contentDescription = null,
            modifier = Modifier.size(32.dp)
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column {
            // A null or empty benefitAmount hides the whole amount line, leaving only the
            // match-rate row.
            if (!benefitAmount.isNullOrEmpty()) {
                Text(
                    text = buildAnnotatedString {
                        append("最大 ")
                        // Only the amount itself is enlarged to 17sp bold; the text before and
                        // after it keeps the bodyMedium style.
                        withStyle(SpanStyle(fontSize = 17.sp, fontWeight = FontWeight.Bold)) {
                            append(benefitAmount)
                        }
                        append(" 申請できます")
                    },
                    style = ThemeAccessor.typography.bodyMedium,
                )
            }
            // A matchRate of zero or less leaves just the label, because repeat runs no iterations
            // for a count below one. A matchRate of 3 draws three icons, each followed by a 4dp
            // spacer.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "マッチ度:",
                    color = ColorPalette.secondaryText,
                    style = ThemeAccessor.typography.labelMedium,
                )
                Spacer(modifier = Modifier.width(10.dp))
                // One icon per match rate point
                repeat(matchRate) {
                    Image(
                        painter = painterResource(AppResourceIds.ic_match_rate),
                        contentDescription = null
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                }
            }
        }
    }
}

/**
 * Draws a section heading with a tinted icon in front of the title, inside the same text line.
 */
@Composable
private fun BenefitNoteTitle(
    title: String,
    color: Color,
    modifier: Modifier = Modifier,
    style: TextStyle = ThemeAccessor.typography.bodyMedium
) {
    Text(
        text = buildAnnotatedString {
            // The id "icon" must match the key in inlineContent below, or no icon is drawn in
            // front of the title.
            appendInlineContent("icon")
            append(title)
        },
        modifier = modifier,
        // The leading icon is sized to the title's font size
        inlineContent = mapOf(
            "icon" to InlineTextContent(
                Placeholder(style.fontSize, style.fontSize, PlaceholderVerticalAlign.Center)
            ) {
                Icon(
                    painter = painterResource(AppResourceIds.ic_note_title),
                    contentDescription = null,
                    tint = color
                )
            }
        ),
        style = style,
    )
}

@Composable
private fun BenefitNote(
    color: Color,
    amount: String,
    limit: String,
    application: String,
    modifier: Modifier = Modifier
) {
    // The background is applied before verticalScroll, so it stays fixed to the visible area. The
    // padding comes after it, so it scrolls along with the content. The minimum height of 300dp
    // still holds when weight leaves less room, and the column then scrolls within the card.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 300.dp)
            .background(ColorPalette.noteBackground, RoundedCornerShape(8.dp))
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The three sections always appear in this order, each with an 8dp gap under its title and
        // 20dp before the next title, whatever the text lengths.
        BenefitNoteTitle("もらえる金額", color)
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = amount,
            style = ThemeAccessor.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.height(20.dp))
        BenefitNoteTitle("所得制限", color)
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = limit,
            style = ThemeAccessor.typography.bodyMedium,
        )
        Spacer(modifier = Modifier.height(20.dp))
        BenefitNoteTitle("申し込み方法", color)
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = application,
            style = ThemeAccessor.typography.bodyMedium,
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ShowAllCard(modifier: Modifier = Modifier, onShowAllClick: () -> Unit) {
    Card(
        shape = RoundedCornerShape(16.dp),
        elevation = 6.dp,
        onClick = onShowAllClick,
        modifier = modifier
    ) {

    }
}

@Composable
private fun CompletedCard(modifier: Modifier = Modifier) {
    // Matches the other cards' shape and elevation but takes no click handler, so this page does
    // not respond to taps.
    Card(
        shape = RoundedCornerShape(16.dp),
        elevation = 6.dp,
        modifier = modifier
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

        }
    }
}
