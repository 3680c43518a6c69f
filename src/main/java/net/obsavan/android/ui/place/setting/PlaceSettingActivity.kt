package net.obsavan.android.ui.place.setting

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.activity.BaseActivity

/**
 * Place list of the settings (opened from the household-book settings and the place picker's
 * menu): shows the names of the places PlaceSettingViewModel loads from the place repository.
 */
class PlaceSettingActivity : BaseActivity() {

    private val viewModel: PlaceSettingViewModel by viewModels { PlaceSettingViewModel.getFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.place_settings_title)
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mutableListOf())
        val list = ListView(this)
        list.id = R.id.place_settings_list
        list.adapter = adapter
        setContentView(list)

        lifecycleScope.launch {
            viewModel.state.collect { state ->
                adapter.clear()
                adapter.addAll(state.places.map { it.name })
            }
        }
    }
}
