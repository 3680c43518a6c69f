/*
 * Opens several screens under Robolectric against the backend rule's server and checks what a user
 * sees: text, links, labels, visibility and layout. Screens that need a user call signIn first. It
 * creates a user on the server, makes it the app's current user in settings and inserts a matching
 * database row. Data loads asynchronously, so idle drains the main looper in short rounds until a
 * condition holds. find walks the view tree for a TextView with the exact text.
 */
package followups

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.binding.DetailBinding
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.TransferRuleRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.zaim.ApiFactory
import calculator.ui.CustomSingleChoiceItemDialogFragment
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.android.ui.history.input.select.SelectTransferActivity
import net.obsavan.android.view.activity.MoneySpentSettingsActivity
import net.obsavan.android.view.activity.TransferRuleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
 * Screens the follow-ups mended, each as a user meets it: the transfer-rule page's "How to use" link,
 * the completion dialog's buttons, the spending card settings' rows, the transfer's account list under
 * its toolbar.
 */
@RunWith(RobolectricTestRunner::class)
class FollowUpScreensTest {
    /**
     * The screens' API calls reach this rule's server during each test.
     */
    @get:Rule
    val backend = BackendStandIn()

    private val app get() = ApplicationProvider.getApplicationContext<ZaimApplication>()

    /**
     * Tries up to 200 rounds 25 ms apart, about five seconds, and returns quietly when time runs
     * out. Callers assert afterwards, so a timeout shows up as a failed check.
     */
    private fun idle(until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(25)
        }
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the given text
     * exactly, or null if there is none.
     */
    private fun find(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Stores the same id in the app, in settings and in the database user row. The setting and
     * user holders are cleared before the new id is stored and the row inserted. It returns that
     * id.
     */
    private fun signIn(): Int {
        signTheApp(app)
        val userId = backend.server.addUser("hanako").toInt()
        app.setUserId(userId)
        SettingRepositoryHolder.clear()
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(userId)
        UserRepositoryProvider.clearRepository()
        ZaimDatabase.getInstance(app).userDao().insert(
            listOf(UserModel(remoteId = userId, active = 1, created = "2020-01-01 00:00:00").toLocalEntity())
        )
        return userId
    }

    @Test
    fun transferRulesEmptyStateEndsInAHowToUseLinkThatOpensTheManual() {
        // Only a user on the server is needed here. The API factory and transfer-rule repository
        // are cleared so the activity builds them against this test's server.
        backend.server.addUser("hanako")
        ApiFactory.clear()
        TransferRuleRepositoryProvider.clearRepository()
        val activity = Robolectric.buildActivity(TransferRuleActivity::class.java, TransferRuleActivity.createIntent(app)).setup().get()
        val text = activity.findViewById<TextView>(R.id.title_view)
        // The title is waited on until it becomes visible, after the empty list has loaded.
        idle { text.visibility == View.VISIBLE }
        assertEquals("No transfer rules yet. How to use", text.text.toString())
        val spanned = text.text as Spanned
        // The text must hold exactly one clickable span, and it must cover only the words How to
        // use.
        val link = spanned.getSpans(0, spanned.length, ClickableSpan::class.java).single()
        assertEquals("How to use", spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString())
        link.onClick(text)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The address is passed as the assertion message so a failure shows which address was
        // opened.
        assertTrue(opened.dataString, opened.dataString!!.contains("/manuals/show/55"))
    }

    @Test
    fun completionDialogButtonsSayWhereTheyGo() {
        // Inflating under the app theme gives the binding the styles its buttons need.
        val context = ContextThemeWrapper(app, R.style.AppTheme)
        val dialog = DetailBinding.inflate(LayoutInflater.from(context), null, false)
        assertEquals("Continue input", dialog.actionButton.text.toString())
        assertEquals(app.getString(R.string.history_edit_action_text), dialog.positiveButton.text.toString())
        // "To home" is the tutorial's only button; the dialog shows it only then.
        assertEquals("To home", dialog.negativeButton.text.toString())
        assertEquals(View.GONE, dialog.negativeButton.visibility)
    }

    @Test
    fun spendingCardSettingsRowsAreLabelledAndOpenTheirChoices() {
        signIn()
        val activity = Robolectric.buildActivity(MoneySpentSettingsActivity::class.java, MoneySpentSettingsActivity.createIntent(app)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val label = find(root, app.getString(R.string.display_type_title))
        assertNotNull("no 'Display type' row", label)
        // the row shows its label and the chosen display type, and a tap on it opens the choice
        val row = generateSequence(label as View) { it.parent as? View }.first { it.hasOnClickListeners() } as ViewGroup
        val texts = (0 until row.childCount).mapNotNull { (row.getChildAt(it) as? TextView)?.text?.toString() }
        // The row has two texts: the label, then the current choice, which must be one of the
        // display type labels.
        assertEquals(2, texts.size)
        assertTrue(texts.toString(), texts[1] in app.resources.getStringArray(R.array.money_spent_display_type_labels))
        row.performClick()
        // The activity holds a single fragment, the settings screen, and the choice dialog is
        // looked for in its child manager.
        val settings = (activity as FragmentActivity).supportFragmentManager.fragments.single()
        fun choiceShown() = settings.childFragmentManager.fragments.any { it is CustomSingleChoiceItemDialogFragment }
        idle(::choiceShown)
        assertTrue(choiceShown())
        assertNotNull(find(root, app.getString(R.string.comparison_type_title)))
    }

    @Test
    fun transferAccountListStartsBelowItsToolbar() {
        signIn()
        val activity = Robolectric.buildActivity(SelectTransferActivity::class.java,
            SelectTransferActivity.createIntent(app, "500", "JPY", null, false)).setup().get()
        // There is no support action bar, so the toolbar is a plain view in the layout.
        assertNull(activity.supportActionBar)
        val root = activity.findViewById<View>(R.id.toolbar).rootView
        // An explicit 480 by 800 measure and layout gives the views real positions to compare.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val toolbar = activity.findViewById<View>(R.id.toolbar)
        val list = activity.findViewById<View>(R.id.frameContainer)
        assertTrue(toolbar.height > 0)
        // The list's top must not lie above the toolbar's bottom, so the toolbar never covers the
        // first rows.
        assertTrue("list at ${list.top}, toolbar ends at ${toolbar.bottom}", list.top >= toolbar.bottom)
    }
}
