/*
 * Exercises HomeSettingViewModel on its own, with an activity supplying only the creation extras.
 * The test loads user 7's setting and sees the default order, then saves and posts a new order and
 * checks both the saved event and the repository. A list holding an unknown identifier is then
 * written straight to the repository and read back through a second, separate view model.
 */
package net.obsavan.android.ui.home.setting

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.SettingRepositoryHolder
import kotlinx.coroutines.runBlocking
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.home.HomeWidgetType
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.BackendStandIn

/** The home setting's view model: the default card order, a changed order saved and read back. */
@RunWith(RobolectricTestRunner::class)
class HomeSettingViewModelTest {
    @get:Rule
    val backend = BackendStandIn()
    private val app: ZaimApplication get() = ApplicationProvider.getApplicationContext()

    private fun settingViewModel(activity: ComponentActivity): HomeSettingViewModel {
        // A new ViewModelStore on each call makes every call build a fresh view model; the
        // activity contributes only its defaultViewModelCreationExtras.
        val store = object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() }
        return ViewModelProvider.create(store, HomeSettingViewModel.viewModelFactory, activity.defaultViewModelCreationExtras)[HomeSettingViewModel::class.java]
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun defaultOrderThenASavedOrderIsReadBack() {
        SettingRepositoryHolder.clear()
        app.setUserId(7)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

        val first = settingViewModel(activity)
        first.loadSetting(7, true)
        idleUntil { first.settingData.value != null }
        assertEquals(HomeWidgetType.INITIAL_SETTING, first.settingData.value!!.data)

        first.saveSettings(listOf("news", "profile", "bargain"), notify = false)
        // Waits until the saved three-entry list has replaced the loaded one, judged by its size.
        idleUntil { first.settingData.value!!.data.size == 3 }
        // postSettings returns a Job: the loop waits for it to complete, join confirms that, and
        // the idle that follows delivers main-thread updates such as savedEvent.
        val post = first.postSettings(7)
        idleUntil { post.isCompleted }
        runBlocking { post.join() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, first.savedEvent.value)
        assertEquals(listOf("news", "profile", "bargain"), SettingRepositoryHolder.getRepository(app).getWidgetSetting(7))

        // a later visit reads the saved order; an identifier no widget has is dropped
        SettingRepositoryHolder.getRepository(app).saveWidgetSetting(7, listOf("bargain", "gone", "news"))
        // A second instance, so nothing held in the first view model can feed this read.
        val second = settingViewModel(activity)
        second.loadSetting(7, true)
        idleUntil { second.settingData.value != null }
        // From bargain, gone, news, only the unknown gone is dropped, and the order is kept.
        assertEquals(listOf("bargain", "news"), second.settingData.value!!.data)
    }
}
