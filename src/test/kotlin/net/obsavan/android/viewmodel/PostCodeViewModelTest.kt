package net.obsavan.android.viewmodel

import android.os.Looper
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.PostCodeProvider
import auth.AuthResult
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.PostCodeModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import provider.ViewModelFactoryProvider
import testsupport.signTheApp
import testsupport.BackendStandIn

/** The residence by post code on the user settings page: the lookup through the post code repository and the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class PostCodeViewModelTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun start() {
        signTheApp(app)
        PostCodeProvider.clear()
    }

    /** Looks the code up and returns the first result after Idle. */
    private fun lookUp(code: String): AuthResult {
        val viewModel = ViewModelFactoryProvider(app).create(PostCodeViewModel::class.java)
        viewModel.fetchPostCode(code)
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.getPostCodeResult().value.let { it == null || it == AuthResult.Idle } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(code, viewModel.postCode)
        return viewModel.getPostCodeResult().value!!
    }

    @Test
    fun aKnownCodeGivesItsPrefectureAndCity() {
        // 100-0001 is in the backend stand-in's sample of post codes.
        val model = (lookUp("100-0001") as AuthResult.Success<*>).value as PostCodeModel

        assertEquals("東京都", model.prefecture)
        assertEquals("千代田区", model.city)
    }

    @Test
    fun anUnknownCodeGivesNoPrefecture() {
        // The page shows "post code not found" for an answer without prefecture or city.
        val model = (lookUp("999-9999") as AuthResult.Success<*>).value as PostCodeModel

        assertNull(model.prefecture)
    }

    @Test
    fun aFailedPostCodeSaveDoesNotEscapeTheViewModel() {
        // The server cannot be reached when the found post code is saved for the user.
        backend.server.stop()
        val escaped = mutableListOf<Throwable>()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> escaped += e }
        try {
            val viewModel = ViewModelFactoryProvider(app).create(PostCodeViewModel::class.java)
            viewModel.updateUserPostCode("100-0001")
            runBlocking { viewModel.viewModelScope.coroutineContext.job.children.forEach { it.join() } }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
        assertTrue(escaped.toString(), escaped.isEmpty())
    }
}
