/*
 * Places each home-screen widget provider the way a launcher would and checks what its first
 * update draws. The place helper reads the provider's receiver meta-data to find its
 * appwidget-provider XML and takes the initialLayout from it. It then asks the Robolectric
 * AppWidgetManager shadow to create and render the widget. Before any widget is placed, the test
 * clears the repository holders and seeds one signed-in user and raw money rows, so every widget
 * reads the same state.
 */
package net.obsavan.android.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.ContentValues
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.money.CurrencyFormatter
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser
import testsupport.signTheApp
import testsupport.BackendStandIn

/**
 * Home-screen widgets, placed as a launcher places them from the manifest's provider
 * meta-data: each update draws the money spent this period, the linked records, the quick record.
 */
@RunWith(RobolectricTestRunner::class)
class HomeScreenWidgetsTest {
    /**
     * JUnit needs the rule reachable as a public member, so the annotation targets the property's
     * getter.
     */
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    /** The widget of [provider] placed with the initial layout its appwidget-provider XML names. */
    private fun place(provider: Class<out AppWidgetProvider>): View {
        // Without GET_META_DATA the receiver's metaData bundle is null, and the getInt on the next
        // line would fail.
        val receiver = app.packageManager.getReceiverInfo(ComponentName(app, provider), PackageManager.GET_META_DATA)
        val parser = app.resources.getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
        // Skips the start-document event and any text until the first element is reached, and that
        // element must be the root tag.
        while (parser.next() != XmlPullParser.START_TAG) continue
        assertEquals("appwidget-provider", parser.name)
        // Comes back as 0 when the XML names no initialLayout attribute.
        val layout = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0)
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // createWidget returns the new widget id, and getViewFor gives back the view that the
        // provider's update drew for that id.
        return widgets.getViewFor(widgets.createWidget(provider, layout))
    }

    @Test
    fun placedWidgetsDrawTheMoneySpentTheLinkedRecordsAndTheQuickRecord() {
        signTheApp(app)
        SettingRepositoryHolder.clear()
        MoneyRepositoryProvider.reset()
        AccountRepositoryFactory.clear()
        // The same user is seeded locally and then named as current in both the setting repository
        // and the application.
        ZaimDatabase.getInstance(app).userDao().insert(listOf(UserModel(remoteId = USER_ID, active = 1).toLocalEntity()))
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(USER_ID)
        app.setUserId(USER_ID)
        // two payments today, and one of last year that is not this period's
        for ((remoteId, amount, date) in listOf(Triple(1L, 1000L, System.currentTimeMillis()),
            Triple(2L, 2500L, System.currentTimeMillis()), Triple(3L, 700L, System.currentTimeMillis() - 400L * 86_400_000))) {
            // The rows are written straight into the users_money table through the writable SQLite
            // database, by column name.
            ZaimDatabase.getInstance(app).openHelper.writableDatabase.insert("users_money", 0, ContentValues().apply {
                put("remote_id", remoteId); put("user_id", USER_ID); put("mode", "payment"); put("amount", amount)
                put("currency_code", "JPY"); put("category_id", 199); put("genre_id", 19905); put("calc_flag", 10)
                put("active", 1); put("date", date)
            })
        }

        // Both sizes of the spent-money widget must show the same 3500, formatted the way the
        // app's currency formatter formats it.
        val spent = place(MediumSpentMoneyWidget::class.java)
        assertEquals(CurrencyFormatter.getInstance(app).formatWithSymbol(3500.0),
            spent.findViewById<TextView>(R.id.widget_spent_money_amount).text.toString())
        val small = place(SmallSpentMoneyWidget::class.java)
        assertEquals(CurrencyFormatter.getInstance(app).formatWithSymbol(3500.0),
            small.findViewById<TextView>(R.id.widget_spent_money_amount).text.toString())

        // No linked account yet: the widget offers to link one.
        val linked = place(SmallOnlineAccountHistoryWidget::class.java)
        assertEquals("Link an account", linked.findViewById<TextView>(R.id.widget_online_history_count).text.toString())
        // The medium history widget is only placed, so its update has to run; nothing on it is
        // asserted.
        place(MediumOnlineAccountHistoryWidget::class.java)

        // The quick record's receipt button opens the input picker named as that button's source.
        place(QuickRecordingWidget::class.java).findViewById<View>(R.id.widget_quick_receipt).performClick()
        // nextStartedActivity pops the latest start recorded on the application shadow, which is
        // where the widget click's intent lands.
        val input = shadowOf(app).nextStartedActivity
        assertEquals(SelectInputMethodActivity::class.java.name, input.component!!.className)
        assertEquals("from_quick_recording_widget_receipt", input.getStringExtra("from_widget"))
    }

    private companion object {
        /**
         * This one id names the user row, the current user in settings and the application's user,
         * and it owns every money row.
         */
        const val USER_ID = 5
    }
}
