package net.obsavan.android.ui.home.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.repository.provider.UserRepositoryProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import res.R

/**
 * Hosts the home card setting: the list of shown and hidden cards; a tap moves a card between the
 * two, a drag reorders the shown ones. Each change is saved for the user and sent to the server.
 */
class HomeScreenSettingActivity : BaseActivity(), HomeScreenSettingAdapter.OnHomeItemClickListener {
    private val viewModel by viewModels<HomeSettingViewModel> { HomeSettingViewModel.viewModelFactory }
    private lateinit var adapter: HomeScreenSettingAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    private var userId = 0
    private var isPremium = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.home_screen_setting_title)
        val application = application as ZaimApplication
        userId = application.getUserId()
        adapter = HomeScreenSettingAdapter(this)
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(rv: RecyclerView, from: RecyclerView.ViewHolder, to: RecyclerView.ViewHolder): Boolean {
                adapter.moveRow(from.bindingAdapterPosition, to.bindingAdapterPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
        })
        itemTouchHelper.attachToRecyclerView(list)
        setContentView(list)
        viewModel.settingData.observe(this) { setting ->
            val course = viewModel.course
            adapter.setData(isPremium, setting.data, course?.isAssetManagementCourse == true, course?.isBasicCourse == true)
            if (setting.notify) viewModel.postSettings(userId)
        }
        viewModel.savedEvent.observe(this) { setResult(RESULT_OK) }
        lifecycleScope.launch {
            isPremium = UserRepositoryProvider.getUserRepository(application).findCurrentUser().first()?.isPremium == true
            viewModel.loadSetting(userId, true)
        }
    }

    override fun onRowClicked(settingData: List<String>) = viewModel.saveSettings(settingData)

    override fun onSort(settingData: List<String>) = viewModel.saveSettings(settingData)

    override fun onDragClick(viewHolder: RecyclerView.ViewHolder) = itemTouchHelper.startDrag(viewHolder)

    override fun openPremiumLP() = startActivity(BillingPremiumActivity.createIntent(this, "home_custom_setting_banner"))

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, HomeScreenSettingActivity::class.java)
    }
}
