package net.obsavan.android.services

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.UserRepositoryProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.signTheApp
import testsupport.BackendStandIn

/** The budget screen's save starts this service; it puts the budget setting on the user record on the server. */
@RunWith(RobolectricTestRunner::class)
class SettingsUploadIntentServiceTest {
    @get:Rule
    val backend = BackendStandIn()
    private val context: Application get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        // The app is signed (its encrypted preferences are keyed on the signature).
        signTheApp(context)
        UserRepositoryProvider.clearRepository()
    }

    @Test
    fun theBudgetFlagUploadPutsTheFlagOnTheUserRecord() {
        SettingsUploadIntentService.startBudgetFlagUpload(context, 1)
        val intent = shadowOf(context).nextStartedService

        Robolectric.buildService(SettingsUploadIntentService::class.java, intent).create().get().onHandleIntent(intent)

        assertEquals(1, UserRepositoryProvider.getUserRepository(context).fetchUserStatusSync().budgetFlag)
    }
}
