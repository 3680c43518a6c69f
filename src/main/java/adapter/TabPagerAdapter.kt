/*
 * A two-page ViewPager2 adapter for one point: page 0 lists its point accounts and page 1 its
 * achievements. Both fragments are built once, for the same pointId, when the adapter is
 * constructed.
 */
package adapter

import solvonix.PointAccountListFragment
import solvonix.PointDetailAchievementsFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class TabPagerAdapter(
    activity: FragmentActivity,
    pointId: Long
) : FragmentStateAdapter(activity) {
    private val firstTabFragment = PointAccountListFragment.newInstance(pointId)
    private val secondTabFragment = PointDetailAchievementsFragment.newInstance(pointId)
    /**
     * Must match the cases in createFragment; any other position throws.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment =
        when (position) {
            0 -> firstTabFragment
            1 -> secondTabFragment
            else -> throw IllegalStateException("Invalid adapter position")
        }

    companion object
}
