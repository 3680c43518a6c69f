/*
 * Runs the member save path without a dialog. A form view model is filled in, turned into a group
 * model and created through the group repository against a backend server started per test. The
 * created member's fields are checked as the server returned them. A second view model, built from
 * that member with only the role changed, is saved as an update. The member read back by id must
 * carry the new role.
 */
package net.obsavan.android.view.model

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.GroupRepositoryProvider
import auth.ServerConfig
import net.obsavan.server.BackendServer
import org.joda.time.DateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The member dialog's save path without the dialog: the form's member goes through the group
 * repository to the backend stand-in, and an edit made on the member read back updates it.
 */
@RunWith(RobolectricTestRunner::class)
class GroupViewModelSaveTest {
    private lateinit var server: BackendServer
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // Port 0 lets the system pick a free port; the base URL system property points the app's
        // server config at it.
        server = BackendServer.start(0)
        System.setProperty(ServerConfig.PROPERTY_BASE_URL, server.baseUrl() + "/")
        // Reset so the repository is built against this server's URL, not one kept from an earlier
        // test.
        GroupRepositoryProvider.reset()
    }

    @After
    fun stop() {
        server.stop()
        // Cleared so later tests do not reach a server that is already stopped.
        System.clearProperty(ServerConfig.PROPERTY_BASE_URL)
    }

    @Test
    fun aNewMemberReachesTheServerAndAnEditOfItUpdatesTheSameMember() {
        val repository = GroupRepositoryProvider.get(context)
        val form = GroupViewModel().apply {
            setInputText("Ken")
            setRoleCode(context, "child")
            setBirthday(context, DateTime(2015, 4, 1, 0, 0))
            setGenderId(context, 1)
            setCurrentBalance(context, 3000.0)
        }
        val created = repository.createGroup(form.toGroupModel(context)!!).blockingGet()
        // The birthday comes back as year-month-day text, and the balance of 3000.0 as an
        // incomeMonth of 3000.
        assertEquals(listOf("Ken", "child", "2015-04-01", "1", "3000"),
            listOf(created.name, created.role, created.birthDate, created.genderId.toString(), created.incomeMonth.toString()))

        // Built from the created member, so it keeps that member's id and only the role changes.
        val edit = GroupViewModel(context, created).apply { setRoleCode(context, "spouse") }
        repository.updateGroup(edit.toGroupModel(context)!!).blockingGet()
        val stored = repository.getGroups().blockingGet().single { it.id == created.id }
        assertEquals(listOf(created.id.toString(), "Ken", "spouse"), listOf(stored.id.toString(), stored.name, stored.role))
    }
}
