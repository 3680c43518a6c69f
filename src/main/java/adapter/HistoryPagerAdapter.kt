/*
 * ViewPager2 adapter with two fixed pages, the history list and a day memo for the current date.
 * Both fragments are created once when the adapter is built, and createFragment returns those same
 * instances by position.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.calendar.DayMemoFragment
import net.obsavan.android.ui.history.list.HistoryListFragment
import org.joda.time.DateTime

/**
 * PageNumber
 * 0 : HistoryListFragment
 * 1 : DayMemoFragment
 */
class HistoryPagerAdapter(
    fragmentActivity: FragmentActivity,
) : FragmentStateAdapter(fragmentActivity) {

    private val listFragment = HistoryListFragment.createDefault()
    private val dateFragment: DayMemoFragment

    init {
        // The date is read at construction, so the memo page keeps the day the adapter was built
        // even if it is shown after midnight.
        val today = DateTime.now()
        dateFragment = DayMemoFragment.newInstance(
            today.year, today.monthOfYear, today.dayOfMonth
        )
    }

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> listFragment
            1 -> dateFragment
            else -> throw IndexOutOfBoundsException("position $position is out of bounds")
        }
    }
}
