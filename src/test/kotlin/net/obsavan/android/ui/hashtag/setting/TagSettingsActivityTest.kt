/*
 * Tests TagSettingsActivity for user 1. Tags are seeded through the repository, two for user 1 and
 * one for user 2, before the activity is launched. The test polls until the adapter holds tag
 * items and checks that only user 1's tags appear, in the order they were added. It then lays out
 * the list to read the header and add-row labels, clicks the add row to start AddTagActivity, and
 * swipes lunch away. Finally it polls the repository until one tag is left.
 */
package net.obsavan.android.ui.hashtag.setting

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.MoneyTagRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.hashtag.add.AddTagActivity
import net.obsavan.android.ui.hashtag.setting.adapter.TagSettingsAdapter
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import testsupport.BackendStandIn

/** The tag settings the household-book settings open: the user's tags, the add row, a swiped tag deleted. */
@RunWith(RobolectricTestRunner::class)
class TagSettingsActivityTest {
    /**
     * Collects the non-empty text of every TextView under view, depth-first in child order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @get:Rule
    val backend = BackendStandIn()

    @Test
    fun listsTheCurrentUsersTagsAddsAndDeletes() {
        val app = ApplicationProvider.getApplicationContext<ZaimApplication>()
        // The same id is set on the app and saved as the current user, and it is the id the tags
        // below are added under.
        app.setUserId(1)
        SettingRepositoryHolder.clear()
        SettingRepositoryHolder.getRepository(app).saveCurrentUserId(1)
        MoneyTagRepositoryProvider.clearRepository()
        val repository = MoneyTagRepositoryProvider.getMoneyTagRepository(app)
        runBlocking {
            repository.add(1, "travel")
            repository.add(1, "lunch")
            // The tag for user 2 must not appear in the list.
            repository.add(2, "other user")
        }

        ActivityScenario.launch<TagSettingsActivity>(TagSettingsActivity.createIntent(app)).use { scenario ->
            scenario.onActivity { activity ->
                val list = activity.findViewById<RecyclerView>(R.id.tag_settings_list)
                val adapter = list.adapter as TagSettingsAdapter
                // Polls for up to 10 s, idling the main looper, until some adapter item carries a
                // tag model.
                val deadline = System.currentTimeMillis() + 10_000
                while (adapter.items.none { it.moneyTagModel != null } && System.currentTimeMillis() < deadline) {
                    ShadowLooper.idleMainLooper()
                    Thread.sleep(20)
                }
                assertEquals(listOf("travel", "lunch"), adapter.items.mapNotNull { it.moneyTagModel?.name })

                // The add row opens the tag input.
                val addRow = adapter.items.indexOfFirst { it.viewType == TagSettingsAdapter.ViewType.VIEW_TYPE_ADD_USER_DEFINED_TAG }
                // The list is scrolled to the add row, then measured unspecified and laid out
                // 100,000 px tall, so every row, headers included, has a bound view holder.
                list.scrollToPosition(addRow)
                list.measure(0, 0)
                list.layout(0, 0, 1080, 100_000)
                // The headers and the add row say what they are.
                fun label(type: TagSettingsAdapter.ViewType) = list.findViewHolderForAdapterPosition(
                    adapter.items.indexOfFirst { it.viewType == type })!!.itemView.let { row -> texts(row) }
                // Each label comes from the first item of that view type, through its holder's
                // item view and texts.
                assertEquals(listOf("Your tags"), label(TagSettingsAdapter.ViewType.VIEW_TYPE_USER_DEFINED_TAG_HEADER))
                assertEquals(listOf("+ Add a tag"), label(TagSettingsAdapter.ViewType.VIEW_TYPE_ADD_USER_DEFINED_TAG))
                assertEquals(listOf("Recommended tags"), label(TagSettingsAdapter.ViewType.VIEW_TYPE_RECOMMEND_TAG_HEADER))
                // Robolectric records the activity the click starts, and nextStartedActivity reads
                // it.
                list.findViewHolderForAdapterPosition(addRow)!!.itemView.performClick()
                assertEquals(AddTagActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

                // A user tag swiped away is deleted from the repository.
                val lunch = adapter.items.first { it.moneyTagModel?.name == "lunch" }.moneyTagModel!!
                // The swipe is driven through the adapter with the tag's id.
                adapter.onItemSwiped(lunch.id)
                val until = System.currentTimeMillis() + 10_000
                // Polls user 1's tags for up to 10 s until exactly one is left.
                while (runBlocking { repository.get(1).first() }.size != 1 && System.currentTimeMillis() < until) {
                    ShadowLooper.idleMainLooper()
                    Thread.sleep(20)
                }
                assertEquals(listOf("travel"), runBlocking { repository.get(1).first() }.map { it.name })
            }
        }
    }
}
