/*
 * Checks the setting repository that SettingRepositoryHolder builds after being cleared. A theme
 * is written with putSetting and read back through setting. Onboarding flags and version codes are
 * stored per user id. The onboarding test runs inside runBlocking, so every repository call
 * finishes before its assertions.
 */
package net.obsavan.android.data.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import testsupport.BackendStandIn
import org.robolectric.RobolectricTestRunner

/**
 * The merged SettingRepositoryImpl as SettingRepositoryHolder builds it: the settings table of the
 * database and the server's home/setting.
 */
@RunWith(RobolectricTestRunner::class)
class SettingRepositoryTest {
    @get:Rule
    val backend = BackendStandIn()
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        SettingRepositoryHolder.clear()
    }

    @Test
    fun themePutOnTheServerComesBackFromTheSetting() {
        val repository = SettingRepositoryHolder.getRepository(context)

        // blockingAwait waits until the put has finished, so the read below sees the new theme.
        repository.putSetting("dark").blockingAwait()

        assertEquals("dark", repository.setting.blockingGet().theme)
    }

    @Test
    fun onboardingStateIsKeptPerUserAndClearedAgain() = runBlocking {
        val repository = SettingRepositoryHolder.getRepository(context)
        repository.saveCurrentUserId(7)

        // The in-onboarding flag is set first, so the assertions can show that completing clears
        // it.
        repository.saveInOnboarding(7)
        repository.saveOnboardingCompleted(7, 120)

        // Completing writes the version and ends the in-onboarding flag.
        assertTrue(repository.isOnboardingCompleted(7))
        assertEquals(120, repository.getOnboardingCompletedVersionCode(7))
        assertFalse(repository.isInOnboarding(7))
        // User 8 never went through onboarding: not completed, with a version code of -1.
        assertFalse(repository.isOnboardingCompleted(8))
        assertEquals(-1, repository.getOnboardingCompletedVersionCode(8))
    }
}
