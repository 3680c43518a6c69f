package net.obsavan.android.viewmodel

import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.helper.ProfileSettingsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import provider.ViewModelFactoryProvider
import testsupport.signTheApp
import testsupport.BackendStandIn

/** The profile part of the user settings page: its view model as the page's provider builds it, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsViewModelTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        signTheApp(app)
        SettingRepositoryHolder.clear()
        UserRepositoryProvider.clearRepository()
    }

    /**
     * A fresh view model on each call, made the way the page gets it.
     */
    private fun viewModel() = ViewModelFactoryProvider(app).create(ProfileSettingsViewModel::class.java)

    @Test
    fun aChosenThemeReachesTheServerAndIsKeptOnTheDevice() {
        val viewModel = viewModel()

        // saveTheme returns a nullable job; joining it waits until the save has finished.
        runBlocking { viewModel.saveTheme("coral")!!.join() }

        assertEquals("coral", SettingRepositoryHolder.getRepository(app).setting.blockingGet().theme)
        assertEquals("coral", viewModel.getThemeSetting())
        assertTrue(viewModel.profileSaved)
    }

    @Test
    fun aProfileSavedOfflineIsSentBeforeTheNextSync() {
        val viewModel = viewModel()
        viewModel.saveName("Hanako")
        viewModel.saveAddress("Tokyo Chiyoda")
        // Records the profile as not yet sent; the flag is checked per user id.
        viewModel.saveNotSyncedProfile()
        val userId = app.getUserId()
        assertTrue(StorageSettingRepositoryProvider.get(app).isNotSyncedProfileToRemote(userId))

        val users = UserRepositoryProvider.getUserRepository(app)
        // Sends the pending profile to the server, then clears the not-synced flag the next
        // assertion reads.
        ProfileSettingsHelper.updateProfileSettings(app, users, userId)

        assertEquals("Hanako", users.fetchUserStatusSync().name)
        assertFalse(StorageSettingRepositoryProvider.get(app).isNotSyncedProfileToRemote(userId))
    }
}
