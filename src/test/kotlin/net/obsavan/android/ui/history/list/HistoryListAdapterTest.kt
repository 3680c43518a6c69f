package net.obsavan.android.ui.history.list

import android.database.MatrixCursor
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import net.obsavan.android.R
import net.obsavan.android.data.model.PremiumStatusModel
import onboarding.course.model.DetailState2
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The history list as its screen fills it: a cursor of the history query's rows, one row view per
 * record, and on the row that opens a month a native ad slot that, for a free user, ends in the ad
 * stand-in's no fill.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryListAdapterTest {
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
    private val clicks = object : HistoryListAdapter.OnItemClickListener, HistoryListAdapter.OnItemLongClickListener {
        val clicked = mutableListOf<Long>()
        override fun onCategoryIconClick(id: Long) {}
        override fun onClickItem(id: Long) { clicked += id }
        override fun onClickDateButton(year: Int, month: Int, day: Int) {}
        override fun onLongClickItem(id: Long) {}
    }

    @Before
    fun setUp() {
        // the no-fill path logs to Crashlytics, so Firebase runs as in the app
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1")
            .setApiKey("AIzaSyTestKey0000000000000000000000000").setProjectId("test").build())
    }

    @After
    fun tearDown() = FirebaseApp.getApps(context).forEach { it.delete() }

    private fun historyCursor(rows: Int): MatrixCursor {
        val columns = arrayOf("_id", "amount", "genre_name", "category_name", "category_image", "category_color",
            "from_account_name", "from_account_icon_url", "from_account_color", "to_account_name", "to_account_icon_url",
            "to_account_color", "name", "comment", "mode", "places_name", "place", "calc_flag", "date", "image_url",
            "image_urls", "image_path", "image_paths", "receipt_id", "asset_flag")
        val day = DateTime(2026, 12, 1, 12, 0).millis
        return MatrixCursor(columns).apply {
            for (i in 1..rows) addRow(arrayOf<Any?>(i.toLong(), 100.0 * i, "Lunch $i", "Food", null, "#ff8800",
                "Wallet", null, null, null, null, null, "Item $i", null, "payment", null, "Shop", 10, day - i * 3_600_000L,
                null, null, null, null, 0L, 0))
        }
    }

    @Test
    fun showsARowPerRecordAndTheMonthAdRowEndsInNoFillForAFreeUser() {
        val adapter = HistoryListAdapter(context, clicks, clicks, null, 0, true, false, true, false,
            PremiumStatusModel(false, false), false, false, false)
        adapter.swapCursor(historyCursor(9))
        val parent = FrameLayout(context)
        // one header slot, then the nine records
        assertEquals(10, adapter.itemCount)

        val rows = (1..9).map { position ->
            adapter.createViewHolder(parent, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }
        }
        val first = rows[0].itemView
        assertTrue(first.findViewsWithText("Lunch 1"))
        first.findViewById<View>(R.id.history_content).parent.let { (it as View).performClick() }
        assertEquals(listOf(1L), clicks.clicked)
        // only the row that opens a month (position 9) holds the ad slot
        assertEquals(View.GONE, first.findViewById<FrameLayout>(R.id.history_frame).visibility)
        val adFrame = rows[8].itemView.findViewById<FrameLayout>(R.id.history_frame)
        assertEquals(View.VISIBLE, adFrame.visibility)
        assertEquals(1, adFrame.childCount)

        shadowOf(Looper.getMainLooper()).idle()
        // no fill: the slot keeps its row, and no ad content was put into it
        assertEquals(1, adFrame.childCount)
        assertEquals("", adFrame.findViewById<TextView>(R.id.asset_image_view).text.toString())
    }

    /** With a summary row at the foot, selecting every record (the bulk edit's select all) reports all selected. */
    @Test
    fun selectingEveryRecordOfAListWithASummaryFooterIsAllSelected() {
        val adapter = HistoryListAdapter(context, clicks, clicks, null, 0, true, true, true, false,
            PremiumStatusModel(false, false), false, false, false)
        adapter.swapCursor(historyCursor(2))
        adapter.applySelectionFromCursor()
        assertTrue(adapter.isAllSelected())
    }

    /** On the linked-account list (type 4) with its first filter, the total is the row under the tabs; a new total redraws it. */
    @Test
    fun aNewTotalRedrawsTheRowThatShowsIt() {
        val adapter = HistoryListAdapter(context, clicks, clicks, null, 4, true, false, true, false,
            PremiumStatusModel(false, false), false, false, false)
        adapter.swapCursor(historyCursor(2))
        adapter.setHeaderHidden(false)
        adapter.selectSortFilterOne()
        adapter.setListType(4)
        val redrawn = mutableSetOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { redrawn += positionStart until positionStart + itemCount }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = onItemRangeChanged(positionStart, itemCount)
        })
        val totalRow = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == 32 } // the dynamic warning row

        adapter.setTotalModel(DetailState2("2026-12-01"))
        assertTrue("redrawn: $redrawn", totalRow in redrawn)
    }

    private fun View.findViewsWithText(text: String): Boolean =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()
}
