package net.obsavan.android.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import auth.ServerConfig
import kotlinx.coroutines.runBlocking
import net.obsavan.android.data.source.ZaimDatabase
import net.obsavan.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The merged SettingRepositoryImpl as SettingRepositoryHolder builds it: the settings table of the
 * database and the server's home/setting.
 */
@RunWith(RobolectricTestRunner::class)
class SettingRepositoryTest {
    private lateinit var server: BackendServer
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        server = BackendServer.start(0)
        System.setProperty(ServerConfig.PROPERTY_BASE_URL, server.baseUrl() + "/")
        ZaimDatabase.getInstance(context).clearAllTables()
        SettingRepositoryHolder.clear()
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty(ServerConfig.PROPERTY_BASE_URL)
    }

    @Test
    fun themePutOnTheServerComesBackFromTheSetting() {
        val repository = SettingRepositoryHolder.getRepository(context)

        repository.putSetting("dark").blockingAwait()

        assertEquals("dark", repository.setting.blockingGet().theme)
    }

    @Test
    fun onboardingStateIsKeptPerUserAndClearedAgain() = runBlocking {
        val repository = SettingRepositoryHolder.getRepository(context)
        repository.saveCurrentUserId(7)

        repository.saveInOnboarding(7)
        repository.saveOnboardingCompleted(7, 120)

        // Completing writes the version and ends the in-onboarding flag.
        assertTrue(repository.isOnboardingCompleted(7))
        assertEquals(120, repository.getOnboardingCompletedVersionCode(7))
        assertFalse(repository.isInOnboarding(7))
        assertFalse(repository.isOnboardingCompleted(8))
        assertEquals(-1, repository.getOnboardingCompletedVersionCode(8))
    }
}
