package net.obsavan.android.ui.history.input

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.ui.history.input.select.SelectIncomeActivity
import net.obsavan.android.view.fragment.IncomeCategoryFragment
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
 * The add button's keypad: its Income page names its mode, and its Category button opens the income
 * category list.
 */
@RunWith(RobolectricTestRunner::class)
class InputPickersTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        app.userId = 1
        // The user repository's encrypted storage is keyed on the app's signature.
        signTheApp(app)
    }

    /** A tap on [view] reaches the view that takes it, as a touch does. */
    private fun tap(view: View) = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    @Test
    fun theKeypadsIncomePageNamesItsModeAndListsTheIncomeCategories() {
        val keypad = Robolectric.buildActivity(SelectInputMethodActivity::class.java, SelectInputMethodActivity.createBaseIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        tap(keypad.findViewById(R.id.dashboard_first_text))
        assertEquals("Income", keypad.findViewById<TextView>(R.id.mode_text).text.toString())

        tap(keypad.findViewById(R.id.special_content))
        val opened = shadowOf(keypad).nextStartedActivity
        assertEquals(SelectIncomeActivity::class.java.name, opened.component?.className)
        val picker = Robolectric.buildActivity(SelectIncomeActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picker.supportFragmentManager.findFragmentById(R.id.fragmentContainer) is IncomeCategoryFragment)
    }
}
