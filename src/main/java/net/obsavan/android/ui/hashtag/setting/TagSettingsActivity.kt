/*
 * Builds the RecyclerView in code, wires the adapter's add and swipe callbacks to AddTagActivity
 * and the view model, and pushes each emitted pair of user and recommended tags into the adapter.
 * The view model owns the tag data; the adapter only shows what updateTags last gave it.
 */
package net.obsavan.android.ui.hashtag.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel2.MainViewModelFactory
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.ui.hashtag.add.AddTagActivity
import net.obsavan.android.ui.hashtag.setting.adapter.TagSettingsAdapter

/**
 * Tag settings (opened from the household-book settings and the receipt item editor): the current
 * user's tags and the recommended ones ([TagSettingsAdapter] over [TagSettingViewModel]); the add
 * row opens the tag input, a user tag swiped left is deleted.
 */
class TagSettingsActivity : BaseActivity() {

    private val viewModel: TagSettingViewModel by viewModels {
        MainViewModelFactory.getInstance(application as ZaimApplication)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.tag_settings_title)
        val adapter = TagSettingsAdapter(
            context = this,
            onAddClicked = { startActivity(AddTagActivity.createIntent(this)) },
            onItemSwiped = { viewModel.deleteTag(it.id) },
        )
        val list = RecyclerView(this)
        // An id lets the framework save and restore the list's scroll state across re-creation.
        list.id = R.id.tag_settings_list
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        // The adapter's own ItemTouchHelper has to be attached to this list for swipes to reach
        // onItemSwiped.
        adapter.itemTouchHelper.attachToRecyclerView(list)
        setContentView(list)

        lifecycleScope.launch {
            // Collection stops while the activity is stopped, such as while AddTagActivity is on
            // top, and starts again when it comes back.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.tags.collect { (userTags, recommendTags) ->
                    adapter.updateTags(userTags, recommendTags)
                }
            }
        }
    }

    companion object {
        fun createIntent(context: Context?): Intent {
            return Intent(context, TagSettingsActivity::class.java)
        }
    }
}
