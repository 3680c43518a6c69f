/*
 * Hosts the sheet in the child fragment manager of a plain fragment and listens there for results
 * under the request key. It edits the start date and item name fields by child position and
 * presses the search button. The listener must then receive one SearchFilter with the edited
 * fields set and the item name trimmed. The mode and memo, which the sheet was given but not
 * edited, must come through unchanged.
 */
package filter

import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.search.SearchFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The search sheet as the history list opens it (newInstance with its request key and the filter it
 * shows, from its child fragment manager): Search sends the edited filter back under that key, the
 * conditions the sheet does not show kept.
 */
@RunWith(RobolectricTestRunner::class)
class SearchFilterBottomSheetFragmentTest {
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    @Test
    fun searchSendsTheEditedFilterUnderTheRequestKey() {
        // The theme is set before setup so the sheet's views inflate with the app style.
        val activity = controller.get().apply { setTheme(app.res.R.style.AppTheme) }
        controller.setup()
        val screen = Fragment()
        // commitNow attaches the host fragment at once, so its child fragment manager is ready to
        // use.
        activity.supportFragmentManager.beginTransaction().add(screen, "list").commitNow()
        val results = mutableListOf<SearchFilter>()
        // The listener is bound to the screen's lifecycle and registered on the same manager that
        // shows the sheet, which is where the result is set.
        screen.childFragmentManager.setFragmentResultListener("requestSearchFilterKey", screen) { _, bundle ->
            results += SearchFilter.fromBundle(bundle)
        }

        val sheet = SearchFilterBottomSheetFragment.newInstance(
            "requestSearchFilterKey",
            SearchFilter(mode = "payment", itemName = "Milk", memo = "weekly"),
        )
        sheet.show(screen.childFragmentManager, null)
        screen.childFragmentManager.executePendingTransactions()
        val form = sheet.requireView() as ViewGroup
        // The form's children are found by index: 0 is the start date, 2 the item name and 4 the
        // search button. The test depends on that order.
        assertEquals("Milk", (form.getChildAt(2) as EditText).text.toString())
        (form.getChildAt(0) as EditText).setText("2026-03-01")
        (form.getChildAt(2) as EditText).setText(" Bread ")
        form.getChildAt(4).performClick()
        // Idling lets the click's work and the fragment result delivery run on the main looper
        // before the results are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(
            listOf(SearchFilter(startDate = "2026-03-01", mode = "payment", itemName = "Bread", memo = "weekly")),
            results,
        )
    }
}
