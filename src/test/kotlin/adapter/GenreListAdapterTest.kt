package adapter

import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import net.obsavan.android.presentation.view.contract.RecentlyUsedContract
import onboarding.course.model.StartingBindingState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A tapped recently-used row hands its category and genre to the presenter, in that order. */
@RunWith(RobolectricTestRunner::class)
class GenreListAdapterTest {
    @Test
    fun tapOnRowReportsCategoryThenGenre() {
        val picked = mutableListOf<Pair<Long, Long>>()
        val presenter = object : RecentlyUsedContract.Presenter {
            override fun onItemClick(categoryId: Long, genreId: Long) {
                picked += categoryId to genreId
            }
        }
        // As MoneyUiMapper fills it: category id, icon, colour, genre id, genre name.
        val row = StartingBindingState().apply {
            elapsedMillis = 101L; title = "food"; stepIndex = 0xFF336699.toInt()
            lastUpdatedMillis = 10101L; subtitle = "Lunch"
        }
        val adapter = GenreListAdapter(listOf(row), presenter)
        val parent = FrameLayout(ApplicationProvider.getApplicationContext())
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        adapter.onBindViewHolder(holder, 0)

        // The row's root is its content layout, which carries the tap.
        holder.itemView.performClick()

        assertEquals(listOf(101L to 10101L), picked)
    }
}
