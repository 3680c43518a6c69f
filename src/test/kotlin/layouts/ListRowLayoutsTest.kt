/*
 * Launches real screens or adapters under Robolectric and lays their lists out at a fixed
 * 1080×1920 size. Each test checks how many rows show, how tall each row is, and what visible text
 * each row carries. shownRows forces the measure and layout pass that an unattached list would
 * otherwise skip. texts gathers a row's visible, non-empty labels depth-first. Screens that load
 * their data asynchronously are first pumped with idleUntil until their adapters have items.
 * Before every test the app is signed and the settings repository holder is cleared.
 */
package layouts

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import app.storage.ThemeColorResolver
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.category.setting.SelectCategoryResourceActivity
import net.obsavan.android.ui.home.setting.HomeScreenSettingActivity
import net.obsavan.android.view.adapter.CategorySettingListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * Rows and pieces as their screens show them: each row takes a line of the list, not the screen,
 * and carries the label its code leaves to the layout.
 */
@RunWith(RobolectricTestRunner::class)
class ListRowLayoutsTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signed() {
        // The app is signed (its encrypted preferences are keyed on the signature).
        signTheApp(app)
        // Clearing the holder means every test builds its settings repository anew, and does not
        // reuse one from an earlier test.
        SettingRepositoryHolder.clear()
    }

    /**
     * The loop only gives up after 5 s and does not fail on its own; the assertions that follow
     * report a list that never filled.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Lays the list out at a phone's size and returns the rows it shows. */
    private fun shownRows(list: RecyclerView): List<View> {
        // Exact specs give the list the phone's size, so the layout keeps only as many rows as
        // fit. For example, one row 1920 px tall would leave childCount at 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * A hidden view contributes nothing, and neither do any of its children. Empty TextViews are
     * dropped, so a row with a title and a blank subtitle yields one string.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun homeSettingRowsEachTakeALine() {
        // User id 7 is set before launch because the settings screen reads it when it starts.
        app.setUserId(7)
        val activity = Robolectric.buildActivity(HomeScreenSettingActivity::class.java, HomeScreenSettingActivity.createIntent(app)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.home_setting_recycler)
        // The adapter is filled asynchronously, so rows exist only once itemCount becomes
        // positive.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        val rows = shownRows(list)
        assertTrue("${rows.size} rows on the screen", rows.size >= 6)
        // Each row must be 1 to 383 px tall, since 1920 / 5 = 384 and until excludes the bound; a
        // row stretched to the screen's height fails this.
        assertTrue(rows.all { it.height in 1 until 1920 / 5 })
        // The first row carries the section title as its only text; the second row's first text is
        // the profile widget title.
        assertEquals(app.getString(R.string.home_setting_displayed_section_title), texts(rows[0]).single())
        assertEquals(app.getString(R.string.home_widget_title_profile), texts(rows[1]).first())
    }

    @Test
    fun categoryListShowsThePremiumRowAboveItsCategories() {
        // Wrapping the application context in AppTheme gives the adapter's inflated rows the app
        // theme, as an activity's context would.
        val context = ContextThemeWrapper(app, R.style.AppTheme)
        val listener = object : CategorySettingListAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {}
            override fun onDragClick(viewHolder: RecyclerView.ViewHolder?) {}
            override fun onPremiumItemClick() {}
        }
        val list = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            // The third argument is false, and with two categories the expected result below is
            // three rows: the premium row first, then Food and Rent.
            adapter = CategorySettingListAdapter(mutableListOf(CategoryModel(remoteId = 101, name = "Food"), CategoryModel(remoteId = 102, name = "Rent")), listener, false)
        }
        val rows = shownRows(list)
        // Each row's visible texts must be exactly one label, in order: the premium label, then
        // "Food", then "Rent".
        assertEquals(listOf(listOf(app.getString(R.string.premium_category_label)), listOf("Food"), listOf("Rent")), rows.map(::texts))
    }

    @Test
    fun themeSwatchesSitBelowTheToolbarAndAnswerTheTappedTheme() {
        // visible() attaches the activity's window, so getLocationInWindow returns real positions;
        // the first theme name is passed in as the current theme.
        val activity = Robolectric.buildActivity(SelectCategoryResourceActivity::class.java,
            SelectCategoryResourceActivity.createThemeIntent(app, ThemeColorResolver.themeNames()[0])).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        val toolbar = activity.findViewById<View>(R.id.form_toolbar)
        val grid = activity.findViewById<ViewGroup>(R.id.form_grid_1)
        val (toolbarAt, gridAt) = IntArray(2).also(toolbar::getLocationInWindow) to IntArray(2).also(grid::getLocationInWindow)
        // The grid's top must be at or below the toolbar's bottom edge, so the swatches are not
        // drawn under the toolbar.
        assertTrue("grid at ${gridAt[1]}, toolbar ends at ${toolbarAt[1] + toolbar.height}", gridAt[1] >= toolbarAt[1] + toolbar.height)
        // There is one swatch for each theme name.
        assertEquals(ThemeColorResolver.themeNames().size, grid.childCount)
        val (first, swatch) = grid.getChildAt(0) to grid.getChildAt(1)
        // The second swatch must have height and sit to the right of or below the first, which
        // rules out the two being stacked on top of each other.
        assertTrue(swatch.height > 0 && (swatch.left >= first.right || swatch.top >= first.bottom))
        // Tapping the second swatch must finish with RESULT_OK and return that swatch's theme name
        // under the "theme_name" extra.
        swatch.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(ThemeColorResolver.themeNames()[1], shadowOf(activity).resultIntent.getStringExtra("theme_name"))
    }

    @Test
    fun householdMembersListShowsOnceLoadedWithItsAddRow() {
        // This nulls the private static sInstance by reflection, so the getInstance call below
        // builds a fresh helper that sees this test's account.
        ZaimAccountManager::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        UserRepositoryProvider.clearRepository()
        // The user is created on the backend first, and its id is then stored locally, saved as
        // the current user and linked to a new Android account; all of these steps come before the
        // activity is launched.
        val userId = backend.server.addUser("hanako").toInt()
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = userId).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(userId)
        val account = Account("hanako", "net.obsavan")
        AccountManager.get(app).addAccountExplicitly(account, null, null)
        ZaimAccountManager.getInstance(app).setUserId(account, userId)
        @Suppress("UNCHECKED_CAST")
        val page = Class.forName("net.obsavan.android.ui.setting.user.household.HouseholdSettingActivity") as Class<Activity>
        val activity = Robolectric.buildActivity(page, Intent().setClassName(app, page.name)).setup().visible().get()
        val list = activity.findViewById<RecyclerView>(R.id.list_recycler)
        // The screen has finished loading once the adapter has items and the list_content view has
        // been set to GONE.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 && activity.findViewById<View>(R.id.list_content).visibility == View.GONE }
        assertTrue(list.isShown)
        val rows = shownRows(list)
        // The last row shown is the add row, and its only text is the create_group label.
        assertEquals(listOf(app.getString(R.string.create_group)), texts(rows.last()))
        // Each household row stays below a quarter of the screen, which is under 480 px.
        assertTrue(rows.all { it.height in 1 until 1920 / 4 })
    }
}
