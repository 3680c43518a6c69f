/*
 * Reads the point id and name from the intent that newIntent builds and uses the name as the
 * title. It then attaches TabPagerAdapter to a ViewPager2 and links that pager to the TabLayout.
 * The view model comes from an activity-scoped ViewModelProvider, so it outlives configuration
 * changes, and the fetch starts only on first creation.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import adapter.TabPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.review.PointDetailViewModel
import app.viewmodel2.MainViewModelFactory
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity

/**
 * One point account under its name: the two pages of TabPagerAdapter, its breakdown
 * (PointAccountListFragment) and its points earned (PointDetailAchievementsFragment), both reading
 * the point the activity's PointDetailViewModel fetches.
 */
class PointDetailActivity : BaseActivity() {

    companion object {
        private const val EXTRA_POINT_ID = "point_id"

        /**
         * A null name leaves the screen without a title.
         */
        fun newIntent(context: Context, remoteId: Long, name: String?): Intent =
            Intent(context, PointDetailActivity::class.java)
                .putExtra(EXTRA_POINT_ID, remoteId)
                .putExtra(Intent.EXTRA_TITLE, name)

        /**
         * Gives the same intent and extras as newIntent.
         */
        fun createIntent(context: Context, remoteId: Long, name: String?): Intent = newIntent(context, remoteId, name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_balance_tabs)
        title = intent.getStringExtra(Intent.EXTRA_TITLE)
        // A missing extra gives 0L, which is passed unchanged to the pager and to the fetch.
        val pointId = intent.getLongExtra(EXTRA_POINT_ID, 0L)
        val viewModel = ViewModelProvider(this, MainViewModelFactory.getInstance(application as ZaimApplication))[PointDetailViewModel::class.java]

        val pager = findViewById<ViewPager2>(R.id.balance_tabs_pager)
        pager.adapter = TabPagerAdapter(this, pointId)
        // Position 0 is the breakdown, and every other position is labelled achievements, which
        // matches the two pages of TabPagerAdapter.
        TabLayoutMediator(findViewById<TabLayout>(R.id.balance_tabs), pager) { tab, position ->
            tab.setText(if (position == 0) R.string.point_detail_tab_breakdown else R.string.point_detail_tab_achievements)
        }.attach()
        // On recreation the surviving view model already holds the fetched point, so it is not
        // fetched again.
        if (savedInstanceState == null) viewModel.fetchPointDetail(pointId)
    }
}
