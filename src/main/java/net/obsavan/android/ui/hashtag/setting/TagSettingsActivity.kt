package net.obsavan.android.ui.hashtag.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.lifecycleScope
import app.repository.provider.MoneyTagRepositoryProvider
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity

/**
 * Tag list of the settings (opened from the household-book settings and the receipt item editor):
 * shows the names of the current user's tags as the tag repository holds them.
 */
class TagSettingsActivity : BaseActivity() {

    private lateinit var adapter: ArrayAdapter<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.tag_settings_title)
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mutableListOf())
        val list = ListView(this)
        list.id = R.id.tag_settings_list
        list.adapter = adapter
        setContentView(list)

        val userId = (application as ZaimApplication).getUserId().toLong()
        lifecycleScope.launch {
            MoneyTagRepositoryProvider.getMoneyTagRepository(this@TagSettingsActivity).get(userId)
                .collect { tags ->
                    adapter.clear()
                    adapter.addAll(tags.map { it.name })
                }
        }
    }

    companion object {
        fun createIntent(context: Context?): Intent {
            return Intent(context, TagSettingsActivity::class.java)
        }
    }
}
