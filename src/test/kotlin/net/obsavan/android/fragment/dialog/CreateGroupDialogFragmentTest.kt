/*
 * Shows the member dialog from Host, an activity that implements the dialog's update listener, and
 * drives it by clicking views and idling the main looper after each click. The group repository is
 * reset and the app is given a signature before the dialog appears. The result is checked twice:
 * once as what Host's onCreatedGroup received, and once as what the repository returns afterward.
 */
package net.obsavan.android.fragment.dialog

import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.GroupRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.data.model.GroupModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.BackendStandIn

/**
 * The household member dialog as its screen opens it: a name typed, a save without a role refused,
 * the role picked, the monthly income worked out on its calculator (1200 + 300), saved to the
 * backend stand-in through the group repository and reported to the screen.
 */
@RunWith(RobolectricTestRunner::class)
class CreateGroupDialogFragmentTest {
    @get:Rule val backend = BackendStandIn()

    /**
     * Host keeps each member passed to onCreatedGroup in created; the other callbacks do nothing.
     */
    class Host : AppCompatActivity(), CreateGroupDialogFragment.OnGroupUpdateListener {
        val created = mutableListOf<GroupModel>()
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so the views inflate under it.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
        override fun onCreatedGroup(groupModel: GroupModel) { created += groupModel }
        override fun onDeletedGroup(groupId: Long) {}
        override fun onEditedGroup(groupModel: GroupModel) {}
        override fun onSavedImage(groupId: Long, uri: String?) {}
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aMemberWithItsCalculatedIncomeIsSavedToTheServer() {
        // Clears the provider's cached repository so an earlier test's instance is not reused.
        GroupRepositoryProvider.reset()
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The user repository's encrypted store is keyed to the app's signature.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signatures = arrayOf(android.content.pm.Signature("01"))
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val dialog = CreateGroupDialogFragment.newInstance()
        dialog.show(host.supportFragmentManager, "dialog_fragment")
        idle()
        val view = dialog.requireView()
        // Every tap is followed by an idle, so dialogs and results posted by the click exist
        // before the next step.
        fun tap(id: Int) { view.findViewById<android.view.View>(id).performClick(); idle() }

        view.findViewById<EditText>(R.id.input_name).setText("Ken")
        tap(R.id.btn_save)
        // No role yet: an error dialog instead of a request.
        assertTrue(ShadowDialog.getLatestDialog() is AlertDialog)
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(GroupRepositoryProvider.get(context).getGroups().blockingGet().none { it.role != "myself" }) // only the user's own member

        tap(R.id.text_role)
        val roles = (ShadowDialog.getLatestDialog() as AlertDialog).listView as ListView
        // Row 2 of the role list, the third entry, is the role checked below as child.
        shadowOf(roles).performItemClick(2)
        idle()

        tap(R.id.text_current_balance)
        // Keys 1, 2 and 00 give 1200, plus starts the second term, and 3, 0, 0 give 300; equals
        // then shows 1500 with a grouping comma.
        listOf(R.id.key_1, R.id.key_2, R.id.key_00, R.id.plus_button, R.id.key_3, R.id.key_0, R.id.key_0).forEach { tap(it) }
        tap(R.id.equal_button)
        assertEquals("1,500", view.findViewById<android.widget.TextView>(R.id.amount).text.toString())
        tap(R.id.equal_button)

        tap(R.id.btn_save)
        val deadline = System.currentTimeMillis() + 10_000
        // Saving completes asynchronously: the loop sleeps 50 ms and idles until Host records a
        // member or ten seconds pass.
        while (host.created.isEmpty() && System.currentTimeMillis() < deadline) { Thread.sleep(50); idle() }

        // single fails unless exactly one member was reported; income is compared as text, so it
        // must come back as 1500.
        assertEquals(listOf("Ken", "child", "1500"), host.created.single().let { listOf(it.name, it.role, it.incomeMonth.toString()) })
        // Reads the stored members back and picks the one that is not the user's own.
        val stored = GroupRepositoryProvider.get(context).getGroups().blockingGet().single { it.role != "myself" }
        assertEquals(listOf("Ken", "child", "1500"), listOf(stored.name, stored.role, stored.incomeMonth.toString()))
    }
}
