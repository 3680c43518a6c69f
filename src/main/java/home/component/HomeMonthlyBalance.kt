/*
 * Renders a home-screen card that shows a monthly total, the sum of the expense entries and the
 * amount left over, next to a donut chart of the entries. HomeMonthlyBalance works out the expense
 * and remaining figures from paymentData. It passes only the positive entries to PieChart, which
 * wraps an MPAndroidChart PieChart view. The AndroidView factory creates and styles that view
 * once, and the update callback calls updatePieChartData to rebuild the slices, labels and colors
 * and then redraw. A tap anywhere on the card logs an analytics event and then calls onMenuClick.
 */
package home.component

import androidx.compose.foundation.shape.RoundedCornerShape
import android.graphics.Typeface
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import app.analytics.LocalAnalytics
import app.money.CurrencyFormatter
import app.res.IdIds
import app.res.IdsForRes
import app.storage.UiUtils
import app.theme.ColorPalette
import app.theme.ThemeAccessor
import home.analytics.logCustomMonthlyBalanceTapMore
import ui.component.AutoSizeText
import ui.component.TextSpacing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry

@Composable
fun HomeMonthlyBalance(
    total: Double,
    paymentData: List<PieChartEntry>,
    modifier: Modifier = Modifier,
    onMenuClick: () -> Unit,
) {
    val analyticsService = LocalAnalytics.current
    val context = LocalContext.current
    val currencyFormatter = CurrencyFormatter.getInstance(context)
    // Every entry is summed, including zero or negative values that the chart later filters out.
    // For example, total 200000 with entries of 50000 and 30000 gives an expense of 80000 and a
    // remaining amount of 120000. Remaining becomes negative when expenses exceed the total.
    val expenseTotal = paymentData.sumOf { it.value }
    val monthlyRemaining = total - expenseTotal
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = Color.White, shape = RoundedCornerShape(10.dp)
            )
            .clickable {
                // The event is logged before the callback runs, so it is recorded even if
                // onMenuClick navigates away from this screen.
                analyticsService.logCustomMonthlyBalanceTapMore()
                onMenuClick()
            }
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()
        ) {
            Text(
                text = stringResource(IdsForRes.homeMonthlyBalanceTitle), modifier = Modifier.weight(1f), style = ThemeAccessor.typography.title
            )
            Icon(
                painter = painterResource(IdIds.menuIcon), contentDescription = null, tint = ColorPalette.getLineColor(), modifier = Modifier.size(24.dp)
            )
        }

        Row(
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()
        ) {
            // The weights 41 and 34 split the row's width between this text column and the chart,
            // about 55% and 45%. The 16dp end padding is taken from inside the column's share.
            Column(
                modifier = Modifier
                    .padding(end = 16.dp)
                    .weight(41f)
                    .wrapContentWidth(align = Alignment.Start)
                    .align(alignment = Alignment.CenterVertically),
                verticalArrangement = Arrangement.Top,
            ) {
                Spacer(modifier = Modifier.height(12.dp))
                Row(
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = (stringResource(IdsForRes.totalLabel)), style = ThemeAccessor.typography.label
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    AutoSizeText(
                        text = currencyFormatter.formatWithSymbolAndExcludeFloat(total),
                        style = ThemeAccessor.typography.headlineStd,
                        size = TextSpacing(15.sp, 1.sp)
                    )
                }
                Spacer(modifier = Modifier.height(11.dp))
                Row(
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = (stringResource(IdsForRes.expenseLabel)), style = ThemeAccessor.typography.label
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    AutoSizeText(
                        text = currencyFormatter.formatWithSymbolAndExcludeFloat(expenseTotal),
                        style = ThemeAccessor.typography.headlineStd,
                        size = TextSpacing(15.sp, 1.sp)
                    )
                }
                Spacer(modifier = Modifier.height(11.dp))
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.5.dp),
                    color = ColorPalette.getLineColor()
                )
                Spacer(modifier = Modifier.height(8.dp))
                Row(
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        text = (stringResource(IdsForRes.remainingLabel)),
                        modifier = Modifier.align(alignment = Alignment.CenterVertically),
                        style = ThemeAccessor.typography.label
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                    AutoSizeText(
                        text = currencyFormatter.formatWithSymbolAndExcludeFloat(monthlyRemaining),
                        style = ThemeAccessor.typography.headlineStd,
                        size = TextSpacing(20.sp, 1.sp)
                    )
                }
            }
            // Only entries with a value above zero become slices. If every entry is zero or
            // negative, the filtered list is empty and updatePieChartData draws the placeholder
            // ring instead.
            PieChart(
                modifier = Modifier
                    .weight(34f)
                    .align(alignment = Alignment.CenterVertically), chartEntries = paymentData.filter { it.value > 0 })
        }
    }
}

@Composable
fun PieChart(
    chartEntries: List<PieChartEntry>,
    modifier: Modifier,
) {
    // The caller's weight and alignment are applied first, and aspectRatio(1f) then makes the
    // height equal to the width that the weight gives, so the chart stays square.
    val chartModifier = Modifier
        .then(modifier)
        .aspectRatio(1f)
    // The factory runs only when the view is first created, so it holds only the styling that
    // never changes. The data goes in update, which runs after creation and again on
    // recomposition.
    AndroidView(factory = { context ->
        val pieChart = PieChart(context)
        pieChart.apply {
            // チャートの基本設定
            description = Description().apply {
                text = ""           // 説明文を空にする
            }
            setTouchEnabled(false)                       // タッチ操作を無効化
            isHighlightPerTapEnabled = false             // タップ時のパイ強調を無効化（選択時にパイが飛び出る）

            // legendを非表示
            legend.isEnabled = false

            // ドーナツチャートの穴を設定
            holeRadius = 50f                    // 穴の半径を50%に設定
            setTransparentCircleRadius(0f)      // 穴の周りの透明な円をなくす

            setDrawEntryLabels(true)            // パイの中にラベルを表示
            setEntryLabelTextSize(8f)           // ラベルのフォントサイズを8に設定

            // データが存在しない場合のメッセージを設定
            setNoDataText(context.getString(IdsForRes.chartNoData))
        }
        pieChart
    }, modifier = chartModifier, // 縦横比1:1でチャートを配置
        // 支出の内訳、またはデータがない場合のプレースホルダーを表せるようにデータを更新
        update = { pieChart -> updatePieChartData(chartEntries, pieChart) })
}

/**
 * Converts the entries into one PieDataSet on the given chart, replacing any data set by an
 * earlier call.
 */
private fun updatePieChartData(
    paymentData: List<PieChartEntry>, pieChart: PieChart
) {
    // With no entries, a single entry of value 1 with an empty label fills the whole ring, and it
    // is colored with the empty-chart color below.
    val entries = if (paymentData.isEmpty()) {
        // データが空の場合は、プレースホルダーの円を表示
        listOf(PieEntry(1f, ""))
    } else {
        // 支出の合計を計算
        val total = paymentData.sumOf { it.value }
        // 合計の10%を超える場合にラベルを表示し、全てAndroidのPieEntryに変換
        paymentData.map { data ->
            val label = if (data.value / total > 0.1) {
                // ラベルは6文字に制限し、それ以上は「...」で省略
                val fullLabel = data.label ?: ""
                // A null label becomes empty. "Groceries" (9 characters) is shown as "Grocer...",
                // while a label of 6 characters or fewer is kept as it is.
                if (fullLabel.length > 6) "${fullLabel.take(6)}..." else fullLabel
            } else {
                ""
            }
            PieEntry(
                data.value.toFloat(), label
            )
        }
    }

    // データセットの作成とスタイル設定
    val dataSet = PieDataSet(entries, "")
    // Colors are matched to slices by index. Because entries was mapped from the same paymentData
    // list, both lists have the same length and order. In the empty case, the single placeholder
    // color matches the single placeholder entry.
    dataSet.colors = if (paymentData.isEmpty()) {
        // データがない場合はプレースホルダーの色を表示
        listOf(ColorPalette.getEmptyChartColor().toArgb())
    } else {
        // paymentDataの色を適用
        paymentData.map { UiUtils.toColorInt(it.color) }
    }
    // A size of 0 keeps numeric values off the slices, so only the entry labels chosen above
    // appear.
    dataSet.setValueTextSize(0f) // 各エントリの値の文字サイズを0に設定
    dataSet.valueTypeface = Typeface.DEFAULT_BOLD
    dataSet.setValueTextColor(Color.White.toArgb())

    // データを設定
    val data = PieData(dataSet)
    pieChart.data = data
    // invalidate() asks the view to redraw with the data set that was just assigned.
    pieChart.invalidate()
}
