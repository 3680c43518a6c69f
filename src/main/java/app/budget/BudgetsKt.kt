/*
 * Draws a budget summary card in Jetpack Compose, with a large headline total and then rows for
 * income, expense, one row per category budget, and savings. `Budgets` is the public entry point
 * and composes three private row composables that differ in how they can be clicked. `AmountTile`
 * makes the whole row clickable. `CategoryAmountTile` makes only its bordered amount box
 * clickable. `ImmutableAmountTile` cannot be clicked. Clicks do not change any state here; they
 * pass the shown amount, and for categories the category id, to callbacks owned by the caller.
 */
package app.budget

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.component.AutoSizeText
import ui.component.TextSpacing
import component.TextWideNormalButton
import app.money.CurrencyFormatter
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import app.storage.UiUtils

@Composable
private fun AmountTile(label: String, amount: Double, modifier: Modifier = Modifier, onClick: (Double) -> Unit) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)
    // The remembered interaction source persists across recompositions, and passing a null
    // indication to clickable means a tap shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .clickable(interactionSource, null) {
                onClick(amount)
            }
            .padding(vertical = 16.dp),
    ) {
        Text(
            text = label,
            style = ThemeAccessor.typography.labelStyle(),
        )

        // The weighted spacer takes all the leftover width, which pushes the symbol and the amount
        // box to the row's right edge.
        Spacer(Modifier.weight(1f))

        Text(
            text = currencyFormatter.currency.unitSymbol,
            style = ThemeAccessor.typography.valueStyle(),
        )

        Spacer(Modifier.width(8.dp))

        Box(
            modifier = modifier
                .border(1.dp, ColorPalette.cardBorder(), RoundedCornerShape(8.dp))
                .background(ColorPalette.cardBackground(), RoundedCornerShape(8.dp))
                .padding(horizontal = 12.dp, vertical = 8.dp)
                .height(IntrinsicSize.Min),
        ) {
            Text(
                text = currencyFormatter.format(amount),
                style = ThemeAccessor.typography.valueStyle(),
            )
        }
    }
}

/**
 * 予算リスト
 */
@Composable
public fun Budgets(
    income: Double,
    expense: Double,
    savings: Double,
    budgets: List<CategoryBudget>,
    modifier: Modifier = Modifier,
    onIncomeAmountTileClick: (Double) -> Unit,
    onCategoryAmountTileClick: (Double, Long) -> Unit,
) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(ColorPalette.cardBackground(), RoundedCornerShape(10.dp))
            .animateContentSize()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(32.dp))

        Text(
            text = "月の支出の目安（予算）",
            color = ColorPalette.titleColor(),
            style = ThemeAccessor.typography.titleStyle(),
        )

        // The headline repeats the expense value using formatWithSymbolAndExcludeFloat, while the
        // income tile formats with format and prints the symbol separately.
        Text(
            text = currencyFormatter.formatWithSymbolAndExcludeFloat(expense),
            style = ThemeAccessor.typography.amountStyle(),
            fontSize = 40.sp,
            fontWeight = FontWeight.Bold,
        )

        Spacer(Modifier.height(16.dp))

        // Income is the only top-level row the user can tap. Expense and savings use
        // ImmutableAmountTile, so they have no click handler.
        AmountTile(
            label = "収入",
            amount = income,
            onClick = onIncomeAmountTileClick,
        )

        Divider()

        ImmutableAmountTile(
            label = "支出",
            amount = expense,
        )

        Divider()

        // Every category row reports its own amount and categoryId through the shared
        // onCategoryAmountTileClick. Because onViewMoreClick is passed as null here, the gradient
        // overlay in CategoryAmountTile never appears from this call.
        budgets.forEachIndexed { i, budget ->
            CategoryAmountTile(
                icon = {
                    Icon(
                        painter = painterResource(
                            id = UiUtils.getCategoryIconRes(LocalContext.current, budget.categoryImage)
                        ),
                        contentDescription = null,
                        tint = Color(UiUtils.toColorInt(budget.categoryIconColorCode)),
                    )
                },
                label = budget.categoryName,
                categoryId = budget.categoryId,
                amount = budget.amount,
                onViewMoreClick = null,
                onCategoryAmountTileClick = onCategoryAmountTileClick,
            )
            // The last row's divider spans the full width; the others are indented past the icon.
            Divider(
                modifier = Modifier.then(
                    if (i != budgets.lastIndex) Modifier.padding(start = 56.dp) else Modifier
                ),
            )
        }

        ImmutableAmountTile(
            label = "貯金",
            amount = savings,
        )
    }
}

@Composable
private fun CategoryAmountTile(
    icon: @Composable () -> Unit,
    label: String,
    categoryId: Long,
    amount: Double,
    modifier: Modifier = Modifier,
    onViewMoreClick: (() -> Unit)? = null,
    onCategoryAmountTileClick: (Double, Long) -> Unit,
) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // The 24dp spacer, the icon and the 8dp spacer at the row's start are what the 56dp
        // divider indent in Budgets is meant to clear.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = modifier
                .fillMaxWidth()
                .padding(vertical = 16.dp),
        ) {
            Spacer(Modifier.width(24.dp))

            icon()

            Spacer(Modifier.width(8.dp))

            AutoSizeText(
                text = label,
                style = ThemeAccessor.typography.titleStyle(),
                autoSizeSpacing = TextSpacing(17.sp, 1.sp),
            )

            Spacer(Modifier.weight(1f))

            Text(
                text = currencyFormatter.currency.unitSymbol,
                style = ThemeAccessor.typography.unitStyle(),
            )

            Spacer(Modifier.width(8.dp))

            // Unlike AmountTile, only this bordered amount box is clickable, not the whole row.
            // Tapping the label or the icon does nothing.
            Box(
                modifier = modifier
                    .border(1.dp, ColorPalette.cardBorder(), RoundedCornerShape(8.dp))
                    .background(ColorPalette.cardBackground(), RoundedCornerShape(8.dp))
                    .clickable(interactionSource, null) {
                        onCategoryAmountTileClick(amount, categoryId)
                    }
                    .padding(horizontal = 12.dp, vertical = 8.dp)
                    .height(IntrinsicSize.Min),
            ) {
                AutoSizeText(
                    text = currencyFormatter.format(amount),
                    style = ThemeAccessor.typography.unitStyle(),
                    autoSizeSpacing = TextSpacing(17.sp, 1.sp),
                )
            }
        }

        // When a callback is given, a white vertical gradient covers the whole tile. It runs from
        // 45% alpha at the top to opaque at the bottom and fades the row behind a bottom-aligned
        // button. fillMaxSize is limited by the Box, whose size comes from the Row, so the overlay
        // covers exactly the row's area.
        if (onViewMoreClick != null) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                Color.White.copy(alpha = 0.45f),
                                Color.White,
                            )
                        )
                    ),
                contentAlignment = Alignment.BottomCenter,
            ) {
                TextWideNormalButton(
                    onClick = onViewMoreClick,
                    modifier = Modifier.padding(top = 24.dp, bottom = 4.dp),
                    content = BudgetsSingletons.viewMoreButtonLambda,
                )
            }
        }
    }
}

/**
 * @property label 見出し
 * @property amount 金額
 */
@Composable
private fun ImmutableAmountTile(label: String, amount: Double, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
    ) {
        Text(
            text = label,
            style = ThemeAccessor.typography.labelStyle(),
        )
        Spacer(Modifier.weight(1f))

        // The value box keeps the same 12dp by 8dp padding as the bordered boxes in the other
        // tiles, so its text stays at a similar inset from the row's right edge.
        Box(
            modifier = modifier
                .padding(horizontal = 12.dp, vertical = 8.dp),
        ) {
            Text(
                text = currencyFormatter.formatWithSymbolAndExcludeFloat(amount),
                style = ThemeAccessor.typography.valueStyle(),
            )
        }
    }
}
