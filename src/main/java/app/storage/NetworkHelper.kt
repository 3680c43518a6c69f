/*
 * Gathers unrelated static helpers: merging money entries, reading device state (power saving,
 * connectivity, developer options, locale), sizing a list view to its rows, and setting up
 * pull-to-refresh, keyboard dismissal and hint colour. The methods share no state; each acts only
 * on the arguments it is given.
 */
package app.storage

import android.content.Context
import android.net.ConnectivityManager
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.res.DrawableIds
import net.obsavan.android.data.model.MoneyModel
import java.util.Locale

object NetworkHelper {

    // Turns the first entry into a payment holding the sum of all entries' amounts.
    @JvmStatic
    fun mergeIntoPayment(entries: List<MoneyModel>?): MoneyModel? {
        // A null or empty list gives null rather than a model.
        if (entries == null || entries.size == 0) return null
        // The first entry itself is changed and returned, so the caller's list holds the merged
        // payment too. Its own value counts in the sum: seventh components of 100 and 250 give an
        // amount of 350.
        val model = entries.get(0)
        model.mode = "payment"
        var total: Long = 0
        val iterator = entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            total += entry.component7()
        }

        model.amount = total
        return model
    }

    @JvmStatic
    fun isPowerSaveOn(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isPowerSaveMode
    }

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, activeNetworkInfo is null and the result is false.
        val ni = cm.activeNetworkInfo
        return ni != null && ni.isConnected
    }

    @JvmStatic
    fun isDevelopmentSettingsEnabled(context: Context): Boolean {
        // An unset setting reads as the default 0, so it gives false.
        return Settings.Secure.getInt(
            context.contentResolver,
            "development_settings_enabled", 0
        ) == 1
    }

    @JvmStatic
    fun isJapanese(): Boolean {
        // Locale.JAPAN is Japanese in Japan and Locale.JAPANESE is Japanese with no country;
        // Japanese paired with any other country gives false.
        return Locale.getDefault() == Locale.JAPAN || Locale.getDefault() == Locale.JAPANESE
    }

    // Sizes the list view so that all of its rows fit without scrolling.
    @JvmStatic
    fun setListViewHeight(listView: ListView, initHeight: Int) {
        val adapter = listView.adapter
        var totalHeight = initHeight
        var i = 0
        val len = adapter.count
        // Row width is capped at the list's current width, so the list must already be laid out.
        // The height spec of 0 is UNSPECIFIED, which lets each row take its full height.
        val widthSpec =
            View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.AT_MOST)
        while (i < len) {
            // Passing no convert view builds a fresh row each time instead of reusing one.
            val listItem = adapter.getView(i, null as View?, listView)
            listItem.measure(widthSpec, 0)
            totalHeight += listItem.measuredHeight
            ++i
        }

        val par = listView.layoutParams
        // Dividers sit only between rows: initHeight 10, three 50 px rows and 2 px dividers give
        // 10 + 150 + 4 = 164. With no rows the divider term is negative, so the same values give
        // 8.
        par.height = totalHeight + listView.dividerHeight * (adapter.count - 1)
        listView.layoutParams = par
    }

    @JvmStatic
    fun setupRefresh(
        swipeRefreshLayout: SwipeRefreshLayout,
        listener: SwipeRefreshLayout.OnRefreshListener?,
        start: Int,
        end: Int
    ) {
        swipeRefreshLayout.setColorSchemeResources(
            DrawableIds.refreshPrimary,
            DrawableIds.refreshSecondary,
            DrawableIds.refreshTertiary
        )
        swipeRefreshLayout.setOnRefreshListener(listener)
        // Both offsets at 0 keep the layout's default spinner position.
        if (start != 0 || end != 0) {
            swipeRefreshLayout.setProgressViewOffset(false, start, end)
        }

    }

    /** The keyboard's done key closes the keyboard and leaves the field. */
    @JvmStatic
    fun setupKeyboardDismissal(context: Context, editText: EditText) {
        // Actions other than done return false, so the editor's default handling runs; done clears
        // focus, hides the keyboard and returns true to consume the action.
        editText.setOnEditorActionListener { view, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_DONE) return@setOnEditorActionListener false
            view.clearFocus()
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
            true
        }
    }

    @JvmStatic
    fun setHintColor(context: Context, textView: TextView) {
        val hintColor = ContextCompat.getColor(context, DrawableIds.hintText)
        textView.setHintTextColor(hintColor)
    }
}
