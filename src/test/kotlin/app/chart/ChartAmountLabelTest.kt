/*
 * Checks that the line chart's tap marker and its amount axis label amounts in the currency stored
 * in the settings. The stored currency is saved as an account bundle and then loaded by the shared
 * currency formatter. A marker is then built and refreshed with an entry, and its date and amount
 * views are read. The axis formatter is called directly on the same value.
 */
package app.chart

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.money.CurrencyFormatter
import app.repository.provider.StorageSettingRepositoryProvider
import app.res.AppResourceIds
import com.github.mikephil.charting.data.Entry
import net.obsavan.android.R
import net.obsavan.android.view.ChartMarkerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChartAmountLabelTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun markerAndAxisShowTheTappedAmountInTheChosenCurrency() {
        StorageSettingRepositoryProvider.reset()
        StorageSettingRepositoryProvider.get(context).saveAccountBundle(Bundle().apply { putString("currency_code", "JPY") })
        // Loading runs after the save, so the formatter reads JPY rather than whatever currency it
        // held before.
        CurrencyFormatter.getInstance(context).loadCurrentCurrency()

        // The line chart's marker, built as LineChart builds it, given an entry as LineChart fills it.
        val marker = ChartMarkerView(context, AppResourceIds.LayoutIds.chartMarker, ChartMarkerView.MakerType.DEFAULT_MARKER)
        // The marker's text comes from the MarkerData attached as the entry's data, not from the
        // entry's y value; both carry 123456 here.
        val entry = Entry(0f, 123456f).apply { data = ChartMarkerView.MarkerData("2026-12-01", 123456L) }
        marker.refreshContent(entry, null)

        assertEquals("2026-12-01", marker.findViewById<TextView>(R.id.date).text.toString())
        // Yen is shown with grouping and no fraction: 123456 becomes "¥ 123,456".
        assertEquals("¥ 123,456", marker.findViewById<TextView>(R.id.amount).text.toString())
        // The axis shortens large amounts to units of 万 with one decimal and a leading space:
        // 123456 / 10000 = 12.3456, shown as " 12.3万".
        assertEquals(" 12.3万", AmountAxisFormatter(context).getFormattedValue(123456f))
    }
}
