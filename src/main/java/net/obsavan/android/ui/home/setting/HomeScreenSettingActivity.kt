/*
 * onCreate wires the toolbar, the list and the drag helper, then asks the view model to load the
 * settings for the current user id. Each settingData emission with notify set refills the adapter.
 * Row taps and drags report the edited list back through saveSettings. The save button posts the
 * settings, and savedEvent is what actually closes the screen. The adapter is assigned in onCreate
 * before the touch helper is attached, so the helper's callbacks always find it set.
 */
package net.obsavan.android.ui.home.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.repository.provider.UserRepositoryProvider
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity

/**
 * Home screen settings: which home widgets are displayed and in which order. Hosts
 * HomeScreenSettingAdapter over HomeSettingViewModel; saving posts the list and closes the screen
 * with RESULT_OK so the home tab reloads.
 */
class HomeScreenSettingActivity : BaseActivity(), HomeScreenSettingAdapter.OnHomeItemClickListener {

    /**
     * Built by HomeSettingViewModel's own factory. The instance outlives a rotation of this
     * activity.
     */
    private val viewModel by viewModels<HomeSettingViewModel> { HomeSettingViewModel.viewModelFactory }

    private lateinit var adapter: HomeScreenSettingAdapter

    /**
     * Only vertical drags are allowed. The swipe directions are 0, so onSwiped never fires. The
     * callback reads adapter only when called, so the helper can be built before onCreate assigns
     * it.
     */
    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Returning true tells ItemTouchHelper the move took place, so the drag goes on from
            // the target's position.
            adapter.moveRow(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

        // Drags start only from the sort handle (onDragClick).
        override fun isLongPressDragEnabled(): Boolean = false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_screen_setting)
        val toolbar = findViewById<Toolbar>(R.id.home_setting_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.home_setting_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        // Read once, synchronously, on the main thread. Every setData call below reuses this
        // value, so a purchase made while the screen is open shows only after the screen is
        // recreated.
        val userId = (application as ZaimApplication).userId
        val isPremium = UserRepositoryProvider.getUserRepository(this).findCurrentUserSync().isPremium

        adapter = HomeScreenSettingAdapter(this)
        val recyclerView = findViewById<RecyclerView>(R.id.home_setting_recycler)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        itemTouchHelper.attachToRecyclerView(recyclerView)

        findViewById<Button>(R.id.home_setting_save_button).setOnClickListener {
            // This only posts the settings. The screen closes when savedEvent fires, not on the
            // click.
            viewModel.postSettings(userId)
        }

        viewModel.settingData.observe(this) { setting ->
            // Lists the adapter itself reported back (notify = false) are not fed to it again.
            if (setting.notify) {
                // When course is null, both course flags passed below are false.
                val course = viewModel.course
                adapter.setData(
                    isPremium,
                    setting.data,
                    course?.isAssetManagementCourse == true,
                    course?.isBasicCourse == true,
                )
            }
        }
        viewModel.savedEvent.observe(this) {
            setResult(RESULT_OK)
            finish()
        }
        viewModel.loadSetting(userId, true)
    }

    override fun onRowClicked(settingData: List<String>) {
        // Row taps and reorders are stored the same way. With notify false, the observer above
        // leaves the list being edited alone.
        viewModel.saveSettings(settingData, false)
    }

    override fun onSort(settingData: List<String>) {
        viewModel.saveSettings(settingData, false)
    }

    override fun onDragClick(viewHolder: RecyclerView.ViewHolder) {
        // Called from a row's sort handle. The drag then runs through itemTouchHelper's onMove.
        itemTouchHelper.startDrag(viewHolder)
    }

    override fun openPremiumLP() {
        startActivity(BillingPremiumActivity.createIntent(this, "home_custom_setting"))
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, HomeScreenSettingActivity::class.java)
    }
}
