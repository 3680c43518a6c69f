/*
 * Opens HomeScreenSettingActivity from its own createIntent and checks its rows and the widget
 * list it saves for user 7. Each test signs the app, clears the setting holder and sets the user,
 * then waits until the adapter has items. It then taps save, waits for the activity to finish, and
 * reads the stored list back from the setting repository. The second test also inserts a premium
 * user and lays the RecyclerView out, because looking up view holders by position only works once
 * the list is laid out.
 */
package net.obsavan.android.ui.home.setting

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.home.HomeWidgetType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * The home screen settings screen as the home tab opens it: a new user's rows list the default
 * widgets first, and saving stores that list and closes the screen with RESULT_OK.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenSettingActivityTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    /**
     * This polls for up to five seconds and returns quietly on a timeout, so the assertions that
     * follow carry any failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun defaultWidgetsAreListedAndSavingClosesTheScreen() {
        // The app is signed (its encrypted preferences are keyed on the signature).
        signTheApp(app)
        SettingRepositoryHolder.clear()
        app.setUserId(7)
        val activity = Robolectric.buildActivity(
            HomeScreenSettingActivity::class.java, HomeScreenSettingActivity.createIntent(app),
        ).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.home_setting_recycler)
        // The adapter can be unset at first, which counts here as zero items.
        idleUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
        val adapter = recycler.adapter!!
        // The holder is built and bound by hand because this test never lays the list out.
        // Position 1 is the first widget row after the header.
        val holder = adapter.createViewHolder(recycler, adapter.getItemViewType(1))
        adapter.bindViewHolder(holder, 1)
        val firstWidget = holder.itemView
        val profileTitle = app.getString(HomeWidgetType.PROFILE.titleId())
        val texts = ArrayList<android.view.View>()
        firstWidget.findViewsWithText(texts, profileTitle, android.view.View.FIND_VIEWS_WITH_TEXT)
        // Exactly one view carrying the profile title means the first widget row is PROFILE.
        assertEquals(1, texts.size)

        activity.findViewById<Button>(R.id.home_setting_save_button).performClick()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Saving without any change stores INITIAL_SETTING as it is.
        assertEquals(HomeWidgetType.INITIAL_SETTING, SettingRepositoryHolder.getRepository(app).getWidgetSetting(7))
    }

    @Test
    fun aWidgetDraggedOntoOneJustHiddenStaysWhereItWas() {
        // A premium user (only premium users toggle and reorder), set by the test itself.
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
        // The charge of premium is what lets this user toggle and reorder rows.
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = 7, charge = "premium").toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(7)
        app.setUserId(7)
        val activity = Robolectric.buildActivity(
            HomeScreenSettingActivity::class.java, HomeScreenSettingActivity.createIntent(app),
        ).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.home_setting_recycler)
        idleUntil { (recycler.adapter?.itemCount ?: 0) > 0 }
        // An exact measure and layout of 480 by 4000 bind the rows on screen; without them
        // findViewHolderForAdapterPosition returns null and the !! below throws.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 4000)

        // Row 2 (the monthly balance, after the header and the profile) is hidden and goes last;
        // the next displayed widget is then dragged onto it.
        recycler.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val adapter = recycler.adapter as HomeScreenSettingAdapter
        // Moves the row at position 2 to the last index, itemCount - 1.
        adapter.moveRow(2, adapter.itemCount - 1)

        activity.findViewById<Button>(R.id.home_setting_save_button).performClick()
        idleUntil { activity.isFinishing }
        // Kotlin's list minus an element removes its first occurrence. The expected list is
        // therefore the initial order with only the hidden monthly balance gone, showing that the
        // move changed nothing else.
        assertEquals(HomeWidgetType.INITIAL_SETTING - HomeWidgetType.MONTHLY_BALANCE.identifier, SettingRepositoryHolder.getRepository(app).getWidgetSetting(7))
    }
}
