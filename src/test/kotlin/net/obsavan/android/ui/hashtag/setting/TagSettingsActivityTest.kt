package net.obsavan.android.ui.hashtag.setting

import android.widget.ListView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyTagRepositoryProvider
import kotlinx.coroutines.runBlocking
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import testsupport.BackendStandIn

/** The tag list the household-book settings open shows the user's tags from the tag repository. */
@RunWith(RobolectricTestRunner::class)
class TagSettingsActivityTest {
    @get:Rule
    val backend = BackendStandIn()

    @Test
    fun listsTheTagsOfTheCurrentUserOnly() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        app.setUserId(1)
        MoneyTagRepositoryProvider.clearRepository()
        val repository = MoneyTagRepositoryProvider.getMoneyTagRepository(app)
        runBlocking {
            repository.add(1, "travel")
            repository.add(1, "lunch")
            repository.add(2, "other user")
        }

        ActivityScenario.launch<TagSettingsActivity>(TagSettingsActivity.createIntent(app)).use { scenario ->
            scenario.onActivity { activity ->
                ShadowLooper.idleMainLooper()
                val list = activity.findViewById<ListView>(R.id.tag_settings_list)
                val names = (0 until list.adapter.count).map { list.adapter.getItem(it) }
                assertEquals(listOf("travel", "lunch"), names)
            }
        }
    }
}
