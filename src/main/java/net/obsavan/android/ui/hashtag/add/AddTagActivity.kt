/*
 * Shows AddTagScreen in the app theme, sends the text it reports to the view model, and watches
 * the view model's state to decide when to close. Success, or a return to Idle after an add that
 * did not fail, finishes the activity; an error keeps it open with a toast so the name can be
 * changed.
 */
package net.obsavan.android.ui.hashtag.add

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.storage.InsetsUtils
import app.theme.ZaimTheme
import app.viewmodel2.MainViewModelFactory
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import ui.hashtag.add.AddTagScreen

/** Adding a tag: hosts [AddTagScreen]; the name entered is added through [AddTagViewModel]. */
class AddTagActivity : BaseActivity() {

    /**
     * The shared MainViewModelFactory builds the view model, and viewModels keeps it across
     * configuration changes.
     */
    private val viewModel: AddTagViewModel by viewModels {
        MainViewModelFactory.getInstance(application as ZaimApplication)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.setupEdgeToEdge(this)
        setContent {
            ZaimTheme {
                AddTagScreen(
                    onTextChange = { viewModel.addTag(it) },
                    onBack = { finish() },
                )
            }
        }
        // The view model keeps Success and Error until the next add; Idle after Loading comes only
        // from an add that ended with neither, which also closes the screen.
        lifecycleScope.launch {
            var adding = false
            var failed = false
            viewModel.state.collect { state ->
                when (state) {
                    AddTagViewModel.AddTagState.Loading -> {
                        // A new add clears an earlier failure, so a retry that then returns to
                        // Idle still closes the screen.
                        adding = true
                        failed = false
                    }
                    is AddTagViewModel.AddTagState.Error -> {
                        failed = true
                        Toast.makeText(this@AddTagActivity, R.string.add_tag_failed, Toast.LENGTH_SHORT).show()
                    }
                    AddTagViewModel.AddTagState.Success -> finish()
                    // The first Idle, before any add, leaves the screen open because adding is
                    // still false.
                    AddTagViewModel.AddTagState.Idle -> if (adding && !failed) finish()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, AddTagActivity::class.java)
    }
}
