/*
 * Renders a card that compares money used against a set amount for the current period and
 * forecasts the balance at its end. HomeSurplusChecker derives every figure from
 * SurplusCheckerData and picks message strings by comparing useMoney with a pro-rated expectation.
 * It does not hold tab or graph-type choices; it reports them upward through its two callbacks.
 * Its only local state is whether the graph-type dropdown is open: the arrow icon sets it and
 * GraphTypeDropDownList clears it through onDismiss. SurplusCheckerItem and SurplusIndicator then
 * show the used percentage as a label and an animated, colour-coded bar.
 */
package home.component

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.money.CurrencyFormatter
import app.res.IdIds
import app.res.ResourceIds
import app.res.ResourceIds2
import ui.component.AutoSizeText
import ui.component.TextSpacing
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import kotlin.math.ceil
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.ui.home.component.SurplusCheckerGraphType
import net.obsavan.android.ui.home.component.SurplusCheckerTabulateType

/**
 * The selected tab and graph type come in through data, and any change goes out through
 * onSurplusCheckerClick or onSwitchSurplusChecker, so the caller must pass the new values back in
 * before the chips and radio buttons update.
 */
@Composable
fun HomeSurplusChecker(
    user: UserModel,
    data: SurplusCheckerData,
    modifier: Modifier = Modifier,
    onSwitchSurplusChecker: (SurplusCheckerGraphType) -> Unit,
    onSurplusCheckerClick: (SurplusCheckerTabulateType) -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    val context = LocalContext.current
    val formatter = CurrencyFormatter.getInstance(context)

    // Pro-rates the set amount over the period; for example setMoney 30000 over totalDays 30 gives
    // 1000 a day, and after elapsedDays 10 the expected spend is 10000.
    val perDayPrice = data.setMoney / data.totalDays
    val predictedPrice = perDayPrice * data.elapsedDays
    // Tolerance of half a day's amount around the expected spending
    val predictedPriceDiff = perDayPrice * 0.5
    // diff is positive while under the set amount and over is positive once past it; both are
    // formatted up front because several message branches below reuse them.
    val diff = formatter.formatWithSymbolScaled(data.setMoney - data.useMoney)
    val over = formatter.formatWithSymbolScaled(data.useMoney - data.setMoney)

    Column(
        modifier = modifier
            .background(Color.White, RoundedCornerShape(10.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = stringResource(ResourceIds2.surplusTitle), style = ThemeAccessor.typography.titleSmall,
            )
            // The weighted spacer pushes the two tab chips and the dropdown arrow to the right
            // edge of the header.
            Spacer(modifier = Modifier.weight(1f))
            CircleChip(
                text = stringResource(ResourceIds2.monthTab),
                selected = (data.tabulateType == SurplusCheckerTabulateType.MONTH)
            ) {
                onSurplusCheckerClick(SurplusCheckerTabulateType.MONTH)
            }
            Spacer(modifier = Modifier.width(16.dp))
            CircleChip(
                text = stringResource(ResourceIds2.yearTab),
                selected = (data.tabulateType == SurplusCheckerTabulateType.YEAR)
            ) {
                onSurplusCheckerClick(SurplusCheckerTabulateType.YEAR)
            }
            Spacer(modifier = Modifier.width(16.dp))
            // The dropdown shares this Box with the arrow icon, so the menu opens anchored to it.
            Box(
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(IdIds.dropdownArrow),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable(onClick = { expanded = true })
                )
                GraphTypeDropDownList(
                    userModel = user,
                    type = data.graphType,
                    isExpanded = expanded,
                    onDismiss = { expanded = false },
                    onClick = { type -> onSwitchSurplusChecker(type) }
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
        // Checked in order: spending within half a day's amount of the expected spend counts as on
        // target, even when that range passes the set amount. Otherwise spending under 90% of the
        // set amount is a shortfall, under 100% is nearly reached, exactly 100% is zero and
        // anything above is a deficit. With 1000 a day and an expected 10000, useMoney 10400 is on
        // target, while 12000 against setMoney 30000 falls into the shortfall branch.
        val text = if (predictedPrice - predictedPriceDiff <= data.useMoney && data.useMoney <= predictedPrice + predictedPriceDiff) {
            stringResource(ResourceIds2.surplusOnTarget)
        } else {
            if (data.useMoney < data.setMoney * 0.9) {
                stringResource(ResourceIds2.surplusShortfall, diff).getColoredText(diff)
            } else {
                if (data.useMoney < data.setMoney) {
                    // Budget and non-budget graph types differ only in the message resource; the
                    // amount inserted is the same diff.
                    if (data.graphType == SurplusCheckerGraphType.BUDGET) {
                        stringResource(ResourceIds2.surplusBudgetReached, diff).getColoredText(diff)
                    } else {
                        stringResource(ResourceIds2.surplusReached, diff).getColoredText(diff)
                    }
                } else {
                    if (data.useMoney == data.setMoney) {
                        // The zero case formats 0.0 with formatWithSymbol instead of reusing the
                        // scaled diff.
                        val diffZero = formatter.formatWithSymbol(0.0)
                        stringResource(ResourceIds2.surplusZero, diffZero).getColoredText(diffZero)
                    } else {
                        if (data.graphType == SurplusCheckerGraphType.BUDGET) {
                            stringResource(ResourceIds2.deficitBudget, over).getColoredText(over)
                        } else {
                            stringResource(ResourceIds2.deficit, over).getColoredText(over)
                        }
                    }
                }
            }
        }
        // stringResource yields a String while the coloured branches yield an AnnotatedString, so
        // plain results are wrapped to give AutoSizeText a single type.
        AutoSizeText(text = if (text is AnnotatedString) text else buildAnnotatedString { append(text) },
            style = ThemeAccessor.typography.headlineStd,
            size = TextSpacing(17.sp, 14.sp)
        )
        Spacer(modifier = Modifier.height(8.dp))
        // ratio is targetUseMoney relative to beforeUseMoney and is used to scale beforePastMoney;
        // a zero beforeUseMoney uses 1.0 instead of dividing by zero. For example 8000 against
        // 10000 gives 0.8, so a beforePastMoney of 20000 becomes 16000.
        val ratio = if (data.beforeUseMoney == 0.0) {
            1.0
        } else {
            data.targetUseMoney / data.beforeUseMoney
        }
        val beforeAdjusted = data.beforePastMoney * ratio

        // Spending so far plus the larger of the scaled past spending and the future spending
        val predictedUsed = data.targetUseMoney + maxOf(beforeAdjusted, data.futureMoney)

        // Continuing the example, futureMoney 5000 loses to 16000, so predictedUsed is 24000, and
        // allSetMoney 30000 gives a forecast of 6000; ceil rounds any fractional result up before
        // formatSigned.
        val advancedForecast = formatter.formatSigned(
            ceil(
                data.allSetMoney - predictedUsed
            )
        )
        // The first matching branch wins, so the combined budget-and-month case has to stay above
        // the two single checks.
        val forecastText = when {
            data.graphType == SurplusCheckerGraphType.BUDGET && data.tabulateType == SurplusCheckerTabulateType.MONTH ->
                stringResource(ResourceIds2.forecastBudgetMonth, advancedForecast)

            data.graphType == SurplusCheckerGraphType.BUDGET ->
                stringResource(ResourceIds2.forecastBudget, advancedForecast)

            data.tabulateType == SurplusCheckerTabulateType.MONTH ->
                stringResource(ResourceIds2.forecastMonth, advancedForecast)

            else ->
                stringResource(ResourceIds2.forecast, advancedForecast)
        }
        AutoSizeText(text = forecastText,
            style = ThemeAccessor.typography.bodyStd,
            color = ColorPalette.subTextColor,
            size = TextSpacing(11.sp, 1.sp)
        )

        Spacer(modifier = Modifier.height(16.dp))
        Divider(
            color = ColorPalette.dividerColor,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // With no set amount the ratio cannot be computed, so PAYMENTS shows as full and every
        // other graph type as empty. Otherwise the value is rounded up; for example 2501 of 10000
        // gives 25.01 and then 26.
        val percent: Int = when {
            data.setMoney == 0.0 -> {
                if (data.graphType == SurplusCheckerGraphType.PAYMENTS) {
                    100
                } else {
                    0
                }
            }
            else -> ceil(data.useMoney / data.setMoney * 100).toInt()
        }
        // The title keeps the uncapped value, such as 130, while the bar receives at most 100; the
        // amount line reuses diff, computed as setMoney minus useMoney.
        SurplusCheckerItem(
            title = "$percent${stringResource(ResourceIds2.percentSuffix)}",
            amount = stringResource(ResourceIds2.percentLabel, diff),
            percent = (if (percent > 100) 100 else percent).toDouble()
        )
    }
}

@Composable
private fun GraphTypeDropDownList(
    userModel: UserModel,
    type: SurplusCheckerGraphType,
    isExpanded: Boolean,
    onDismiss: () -> Unit,
    onClick: (SurplusCheckerGraphType) -> Unit
) {
    // A non-negative budgetFlag selects graphTypesWithBudget, and a negative one selects
    // graphTypesWithoutBudget.
    val withBudget = userModel.budgetFlag >= 0
    val items = stringArrayResource(
        if (withBudget) {
            ResourceIds.graphTypesWithBudget
        } else {
            ResourceIds.graphTypesWithoutBudget
        }
    )
    DropdownMenu(
        expanded = isExpanded,
        onDismissRequest = onDismiss,
    ) {
        items.forEachIndexed { index, item ->
            // Without a budget the first graph type is not listed
            val offset = if (withBudget) {
                index
            } else {
                index + 1
            }
            // Item positions map straight onto the order of SurplusCheckerGraphType.entries,
            // shifted by one without a budget. Each string array must therefore list its labels in
            // enum order and have no more items than the entries it can reach.
            val selectedType = SurplusCheckerGraphType.entries[offset]
            val selected = (type == selectedType)
            // Row and RadioButton both run onDismiss before onClick, closing the menu and then
            // reporting the chosen type, so tapping the label or the button behaves the same.
            Row(
                modifier = Modifier
                    .selectable(
                        selected = selected,
                        onClick = {
                            onDismiss()
                            onClick(selectedType)
                        }
                    )
                    .padding(end = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(
                    selected = (type == selectedType),
                    onClick = {
                        onDismiss()
                        onClick(selectedType)
                    }
                )
                Text(item)
            }
        }
    }
}

@Composable
private fun SurplusCheckerItem(
    title: String,
    amount: String,
    percent: Double
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier.fillMaxWidth()
    ) {
        // The text column takes all the width left beside the fixed 160dp bar.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(title, style = ThemeAccessor.typography.bodySmall)
            Text(
                text = amount,
                style = ThemeAccessor.typography.headlineLarge,
                color = ColorPalette.subTextColor
            )
        }

        SurplusIndicator(percent)
    }
}

@Composable
private fun SurplusIndicator(
    percent: Double
) {
    val progressState = remember { mutableStateOf(0f) }
    // Moves from the previous percent to the new one over 600 ms at a constant rate; on first
    // composition it starts at the target, so the bar does not animate in from zero.
    val animatedProgress by animateFloatAsState(
        targetValue = percent.toFloat(),
        animationSpec = tween(durationMillis = 600, easing = LinearEasing),
        label = "progress"
    )
    LaunchedEffect(percent) {
        progressState.value = percent.toFloat()
    }
    // Below 90 shows the normal colour, 90 up to just under 100 the warning colour, and 100 or
    // more the alert colour. Because the caller rounds up and caps at 100, alert appears as soon
    // as the rounded percentage reaches 100.
    val color = when {
        percent < 90 -> ColorPalette.normalColor
        percent < 100 -> ColorPalette.warningColor
        else -> ColorPalette.alertColor
    }

    // LinearProgressIndicator expects a fraction from 0 to 1, so the percentage from 0 to 100 is
    // divided by 100.
    val progress = animatedProgress / 100f
    LinearProgressIndicator(
        progress = progress,
        modifier = Modifier
            .width(160.dp)
            .height(8.dp)
            .clip(RoundedCornerShape(8.dp)),
        color = color,
        backgroundColor = ColorPalette.dividerColor,
        strokeCap = StrokeCap.Round
    )
}
