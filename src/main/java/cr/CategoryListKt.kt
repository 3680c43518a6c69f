/*
 * Adds a category-totals section to a lazy list: one total row, then one row per category
 * transition, each row clickable and wired to a caller-supplied callback. A visible category shows
 * its own icon, tint, name and amount, while a hidden category shows a fixed icon and label with
 * its amount. All three tiles share one row layout: full width, at least 44dp tall, 16dp
 * horizontal padding, a chevron at the end and a thin divider drawn along the bottom edge. The
 * total row sums every entry, hidden ones included, and the section adds nothing when the list is
 * empty.
 */
package cr

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.money.CurrencyFormatter
import app.storage.UiUtils
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import net.obsavan.android.usecase.share.GetShareGroupPaymentCategoryTotalsUseCase
import ui.component.AutoSizeText
import ui.component.TextSpacing
import app.res.IdIds
import app.res.ResourceIds2

fun LazyListScope.categoryList(
    categories: List<GetShareGroupPaymentCategoryTotalsUseCase.CategoryTransition>,
    onItemClick: (GetShareGroupPaymentCategoryTotalsUseCase.CategoryTransition) -> Unit,
    onTotalClick: () -> Unit,
    onHiddenClick: () -> Unit
) {
    // Returning early adds neither the total row nor any category rows, so an empty list leaves no
    // orphan total in the list.
    if (categories.isEmpty()) return
    item {
        // The sum is keyed on the list, so it is recomputed only when a list that is not equal to
        // the previous one arrives. For example, amounts 1200.0 and 300.0 give a total of 1500.0.
        // Hidden entries are counted as well.
        val totalAmount = remember(categories) {
            categories.sumOf { it.amount }
        }

        TotalTile(
            amount = totalAmount,
            onClick = onTotalClick,
        )
    }
    // With key = null, Compose keys each row by its position, so any per-row state stays with the
    // index rather than with the category.
    items(
        items = categories,
        key = null
    ) { transition ->
        when (transition) {
            is GetShareGroupPaymentCategoryTotalsUseCase.CategoryTransition.VisibleCategory -> {
                // The lambda captures this transition, so the callback receives the exact entry
                // that was tapped.
                CategoryTile(
                    category = transition,
                    onClick = { onItemClick(transition) },
                )
            }

            is GetShareGroupPaymentCategoryTotalsUseCase.CategoryTransition.HiddenCategory -> {
                // Hidden rows share one callback and receive no entry, because only the amount of
                // a hidden entry is shown.
                HiddenCategoryTile(
                    amount = transition.amount,
                    onClick = onHiddenClick,
                )
            }
        }
    }
}

/**
 * Renders one visible category. Its icon and tint both come from data carried on the entry, and
 * its amount is formatted through the context-bound currency formatter.
 */
@Composable
private fun CategoryTile(
    category: GetShareGroupPaymentCategoryTotalsUseCase.CategoryTransition.VisibleCategory,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)

    // Modifier order matters here. clickable comes before padding, so the padding area also takes
    // taps. drawBehind comes after padding, so its size and x offsets are measured inside the
    // padded content area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .clickable { onClick() }
            .padding(horizontal = 16.dp)
            .drawBehind {
                // Bottom divider, indented past the icon
                drawLine(
                    color = ColorPalette.dividerColor(),
                    start = Offset(x = 40.dp.toPx(), y = size.height),
                    end = Offset(x = size.width, y = size.height),
                    strokeWidth = 0.5.dp.toPx()
                )
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The icon resource is resolved at run time from the category's image value, not from a
        // fixed id.
        val iconRes = UiUtils.getCategoryIconRes(context, category.categoryImage)
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color(UiUtils.toColorInt(category.categoryColor))
        )

        Spacer(modifier = Modifier.width(16.dp))

        // Only the name carries a weight, so the row first measures the amount and chevron at
        // their natural widths. The name then gets the remaining width and is cut with an ellipsis
        // when it does not fit.
        Text(
            text = category.categoryName,
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ThemeAccessor.typography.body
        )

        Spacer(modifier = Modifier.width(16.dp))

        // The amount has no weight, so a long amount takes width from the name. Its font size is
        // allowed to range between 17sp and 1sp.
        AutoSizeText(
            text = currencyFormatter.formatWithSymbolAndExcludeFloat(category.amount),
            style = ThemeAccessor.typography.amount,
            size = TextSpacing(
                max = 17.sp,
                min = 1.sp
            )
        )

        Spacer(modifier = Modifier.width(8.dp))

        Icon(
            painter = painterResource(id = IdIds.iconChevron),
            contentDescription = null,
            tint = ColorPalette.iconColor()
        )
    }
}

/**
 * Shares the visible tile's layout and divider, but its icon, tint and label are fixed instead of
 * coming from a category.
 */
@Composable
private fun HiddenCategoryTile(
    amount: Double,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .clickable { onClick() }
            .padding(horizontal = 16.dp)
            .drawBehind {
                // Bottom divider, indented past the icon
                drawLine(
                    color = ColorPalette.dividerColor(),
                    start = Offset(x = 40.dp.toPx(), y = size.height),
                    end = Offset(x = size.width, y = size.height),
                    strokeWidth = 0.5.dp.toPx()
                )
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Icon(
            painter = painterResource(id = IdIds.iconHiddenCategory),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = ColorPalette.iconColor()
        )

        Spacer(modifier = Modifier.width(16.dp))

        Text(
            text = stringResource(id = ResourceIds2.hiddenCategoryLabel),
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = ThemeAccessor.typography.body
        )

        Spacer(modifier = Modifier.width(16.dp))

        AutoSizeText(
            text = currencyFormatter.formatWithSymbolAndExcludeFloat(amount),
            style = ThemeAccessor.typography.amount,
            size = TextSpacing(
                max = 17.sp,
                min = 1.sp
            )
        )

        Spacer(modifier = Modifier.width(8.dp))

        Icon(
            painter = painterResource(id = IdIds.iconChevron),
            contentDescription = null,
            tint = ColorPalette.iconColor()
        )
    }
}

/**
 * The total row has no leading icon, and it draws its divider from x = 0 instead of indenting it.
 */
@Composable
private fun TotalTile(
    amount: Double,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp)
            .clickable { onClick() }
            .padding(horizontal = 16.dp)
            .drawBehind {
                // Full-width bottom divider
                drawLine(
                    color = ColorPalette.dividerColor(),
                    start = Offset(0f, size.height),
                    end = Offset(size.width, size.height),
                    strokeWidth = 0.5.dp.toPx()
                )
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The label has no weight, so it is measured first at its natural width.
        Text(
            text = stringResource(id = ResourceIds2.totalLabel),
            style = ThemeAccessor.typography.label
        )

        Spacer(modifier = Modifier.width(16.dp))

        // Here the amount carries the weight and is end-aligned. It fills the space between the
        // label and the chevron and sits flush against the chevron.
        AutoSizeText(
            text = currencyFormatter.formatWithSymbolAndExcludeFloat(amount),
            modifier = Modifier.weight(1f),
            style = ThemeAccessor.typography.amount,
            textAlign = TextAlign.End,
            size = TextSpacing(
                max = 17.sp,
                min = 1.sp
            )
        )

        Spacer(modifier = Modifier.width(8.dp))

        Icon(
            painter = painterResource(id = IdIds.iconChevron),
            contentDescription = null,
            tint = ColorPalette.iconColor()
        )
    }
}
