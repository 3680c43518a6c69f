package app.calendar

import android.content.ContentValues
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.binding.TextRowBinding
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.DayOfMonthMemoRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.zaim.ApiFactory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import net.obsavan.android.R
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.network.TokenRefreshInterceptor
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.data.source.remote.CategoryRemoteDataSource
import net.obsavan.android.ui.main.MainActivity
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import testsupport.signInAfterFirstSync
import testsupport.signTheApp
import testsupport.BackendStandIn
import testsupport.dropLateRxErrors
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The history tab's calendar page (the day memo): a record shows on its day's cell, a tap on the day
 * opens the day's sheet with the record and its total, and a memo typed there is saved on the
 * server and in the local database; a memo over 100 characters shows the length error and is not
 * sent, not even with a colour; back closes the day's sheet; a tapped day's month stays in the header.
 * The tab's edit starts the bulk edit, and back ends it.
 */
@RunWith(RobolectricTestRunner::class)
class DayMemoFragmentTest {
    @get:Rule
    val backend = BackendStandIn()

    private val context: Context get() = ApplicationProvider.getApplicationContext()
    private var controller: ActivityController<MainActivity>? = null
    private val today = DateTime.now()

    @Before
    fun signIn() {
        dropLateRxErrors()
        signTheApp(context)
        ApiFactory.clear()
        // A sign-in test earlier in the run may leave the interceptor's "refresh token revoked"
        // mark, which fails a token-less request at once.
        (TokenRefreshInterceptor::class.java.getDeclaredField("refreshTokenRevoked").apply { isAccessible = true }.get(null) as AtomicBoolean).set(false)
        CategoryRepositoryHolder.clear()
        MoneyRepositoryProvider.reset()
        DayOfMonthMemoRepositoryProvider.reset()
        UserRepositoryProvider.clearRepository()
        val accounts = ZaimAccountManager.getInstance(context)
        // An account an earlier test left for this user would carry that test's token.
        accounts.findAccountByUserId(USER_ID)?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        // The user's category, on the server and synced down (before the account is stored: its
        // empty sign-in state carries no token).
        val response = ApiFactory[context].createApi(CategoryRemoteDataSource::class).createCategory(
            mapOf("mode" to "payment", "name" to "Food", "calc" to "on", "parent_category_id" to "0")
        ).execute()
        foodId = checkNotNull(response.body()) { "category not created: ${response.code()}" }.category.id
        CategoryRepositoryHolder.getRepository(context, USER_ID).syncRemoteToLocal("", false)

        signInAfterFirstSync(context, USER_ID)
        ZaimDatabase.getInstance(context).userDao().insert(listOf(UserModel(remoteId = USER_ID, active = 1).toLocalEntity()))
    }

    @After
    fun signOut() {
        controller?.pause()?.stop()?.destroy()
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        val accounts = ZaimAccountManager.getInstance(context)
        accounts.findAccountByUserId(USER_ID)?.let { accounts.removeAccountSilently(it) }
        accounts.clearCurrentAccount()
        SettingRepositoryHolder.getRepository(context).saveCurrentUserId(0)
        DayOfMonthMemoRepositoryProvider.reset()
    }

    private var foodId = 0L

    /** A payment of today in the user's category. */
    private fun payToday(amount: Long) {
        MoneyRepositoryProvider.get(context, USER_ID).saveNewHistory(ContentValues().apply {
            put("mode", "payment")
            put("date", today.withTime(12, 0, 0, 0).millis)
            put("amount", amount)
            put("original_amount", amount)
            put("currency_code", "JPY")
            put("category_id", foodId)
            put("genre_id", 0L)
            put("from_account_id", 0L)
            put("name", "Lunch")
            put("calc_flag", 10)
            put("receipt_id", 0L)
        })
    }

    private fun idleUntil(done: () -> Boolean): Boolean {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    /** Opens the main screen on the history tab and switches it to its calendar tab. */
    private fun openCalendar(): View {
        val activity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createHistoryIntent(context))
            .also { controller = it }.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val tabs = activity.findViewById<TabLayout>(R.id.history_screen_tabs)
        tabs.getTabAt(1)!!.select()
        assertTrue(idleUntil { activity.supportFragmentManager.fragments.any { it is DayMemoFragment && it.view != null } })
        val page = activity.supportFragmentManager.fragments.filterIsInstance<DayMemoFragment>().single().requireView()
        val calendar = page.findViewById<RecyclerView>(R.id.calendar_list)
        assertTrue(idleUntil { (calendar.adapter?.itemCount ?: 0) > 0 && calendar.childCount > 0 })
        return page
    }

    /** Today's cell in the calendar: the list is scrolled through today's month until the cell is laid out. */
    private fun todayCell(page: View): View? {
        val calendar = page.findViewById<RecyclerView>(R.id.calendar_list)
        val layout = calendar.layoutManager as GridLayoutManager
        // Today's month starts at the middle of the list (its title row); its day cells follow.
        val monthStart = calendar.adapter!!.itemCount / 2
        for (position in monthStart + 2 until monthStart + 50) {
            layout.scrollToPositionWithOffset(position, 0)
            shadowOf(Looper.getMainLooper()).idle()
            val cell = layout.findViewByPosition(position) ?: continue
            if (cell.visibility == View.VISIBLE && TextRowBinding.bind(cell).titleText.text.toString() == today.dayOfMonth.toString()) return cell
        }
        return null
    }

    @Test
    fun aRecordShowsOnItsDayAndAMemoTypedForTheDayIsSaved() {
        payToday(1200)
        val page = openCalendar()
        val cell = todayCell(page)!!
        assertEquals("1,200", TextRowBinding.bind(cell).valueText.text.toString())

        cell.performClick()
        val total = page.findViewById<TextView>(R.id.history_total_text)
        assertTrue(idleUntil { total.text.toString().contains("1,200") })
        val history = page.findViewById<RecyclerView>(R.id.history_list)
        assertTrue(idleUntil { (history.adapter?.itemCount ?: 0) >= 1 })

        val memo = page.findViewById<EditText>(R.id.memo_edit)
        memo.requestFocus()
        memo.setText("Dentist at 3")
        memo.clearFocus()
        val dateKey = today.toString("yyyy-MM-dd")
        assertTrue(idleUntil { backend.server.records(USER_ID.toLong(), "calendar/daily").any { it["memo"] == "Dentist at 3" } })
        // The local copy is written from the server's answer.
        val memos = DayOfMonthMemoRepositoryProvider.get(context, USER_ID)
        assertTrue(idleUntil { memos.getDayOfMonthMemo(today.minusDays(1).millis, today.plusDays(1).millis)[dateKey]?.memo == "Dentist at 3" })
    }

    @Test
    fun aMemoOverOneHundredCharactersShowsTheLengthErrorAndIsNotSent() {
        val page = openCalendar()
        val cell = todayCell(page)!!
        cell.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val memo = page.findViewById<EditText>(R.id.memo_edit)
        memo.requestFocus()
        memo.setText("x".repeat(101))
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.memo_length_error).visibility)
        memo.clearFocus()
        page.findViewById<View>(R.id.memo_color_1).performClick()
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); Thread.sleep(10) }
        assertTrue(backend.server.records(USER_ID.toLong(), "calendar/daily").isEmpty())

        // Back closes the day's sheet, not the main screen.
        val activity = controller!!.get()
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(page.findViewById<View>(R.id.history_sheet)).state)
    }

    @Test
    fun aDayTappedWhileItsMonthsTitleIsAtTheTopKeepsItsMonthInTheHeader() {
        val page = openCalendar()
        val calendar = page.findViewById<RecyclerView>(R.id.calendar_list)
        val monthStart = calendar.adapter!!.itemCount / 2
        (calendar.layoutManager as GridLayoutManager).scrollToPositionWithOffset(monthStart, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // The last day of this month laid out below the title: a row of days lies above it.
        val cell = (monthStart + 49 downTo monthStart + 9).firstNotNullOf { p ->
            calendar.layoutManager!!.findViewByPosition(p)?.takeIf { it.visibility == View.VISIBLE }
        }
        cell.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(today.toString("yyyy/MM"), page.findViewById<TextView>(R.id.calendar_date_text).text.toString())
    }

    @Test
    fun theHistoryTabsEditStartsTheBulkEditOfItsListAndBackEndsIt() {
        payToday(1200)
        val activity = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createHistoryIntent(context))
            .also { controller = it }.setup().get()
        assertTrue(idleUntil { activity.supportFragmentManager.findFragmentByTag("f0")?.view != null })
        val tab = activity.supportFragmentManager.findFragmentByTag("history")!!.requireView()
        tab.findViewById<View>(R.id.history_header_edit).performClick()
        assertTrue(idleUntil { tab.findViewById<View>(R.id.iconRowContainer).visibility == View.VISIBLE })
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.iconRowContainer).visibility)
    }

    companion object {
        /** The backend stand-in's first user: the one it answers for. */
        const val USER_ID = 1
    }
}
