/*
 * Shows the discovery screen: it fetches discoveries through a shared view model, shows a progress
 * dialog while loading, and then places one of two fragments in a container depending on whether
 * any discoveries came back. On failure it shows a toast and closes itself. The toolbar is padded
 * for edge-to-edge display, and a fixed list of recommended items is exposed through the companion
 * object.
 */
package net.obsavan.android.view.activity

import solvonix.DiscoveryFragment
import solvonix.FindTopFragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import auth.AuthResult
import app.binding.ToolbarContainerBinding2
import com.google.firebase.analytics.FirebaseAnalytics
import net.obsavan.android.ZaimApplication
import net.obsavan.android.activity.BaseActivity
import net.obsavan.android.data.model.DiscoveryModel
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.viewmodel.DiscoveryViewModel
import app.res.ResourceIds
import app.res.ResourceIds2
import app.storage.InsetsUtils
import app.viewmodel2.MainViewModelFactory

/**
 * 発見画面のアクティビティ
 */
@StabilityInferred(parameters = 0)
class FindTopActivity : BaseActivity() {

    private lateinit var binding: ToolbarContainerBinding2

    private val viewModel by viewModels<DiscoveryViewModel> {
        // The factory is built from the application object, so this cast requires the app to run
        // as ZaimApplication.
        MainViewModelFactory.getInstance(application as ZaimApplication)
    }

    private val dialogHandler = DialogHandler()

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, FindTopActivity::class.java)
        }

        // Eleven fixed emoji and label pairs, built once per process; getRecommendItems returns
        // this same list instance to every caller.
        private val recommendItems = listOf(
            RecommendListItem("🍌", "バナナ"),
            RecommendListItem("🫑", "ピーマン"),
            RecommendListItem("🥛", "牛乳"),
            RecommendListItem("🍞", "パン"),
            RecommendListItem("🍅", "トマト"),
            RecommendListItem("🥦", "ブロッコリー"),
            RecommendListItem("🥒", "きゅうり"),
            RecommendListItem("🥬", "ほうれん草"),
            RecommendListItem("🧅", "玉ねぎ"),
            RecommendListItem("🥚", "たまご"),
            RecommendListItem("🍓", "いちご")
        )

        fun getRecommendItems(): List<RecommendListItem> = recommendItems
    }

    data class RecommendListItem(val iconText: String, val text: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InsetsUtils.enableEdgeToEdge(this)

        binding = ToolbarContainerBinding2.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        setupInsets()

        /**
         * The handler gets the fragment manager before the observer is registered, because every
         * state the observer handles shows or dismisses a dialog through it.
         */
        dialogHandler.setFragmentManager(supportFragmentManager)

        observeDiscoveryState()
    }

    private fun setupInsets() {
        // Only the toolbar is padded (left, right and top from the system bars; bottom is left
        // alone), and the insets are returned unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = InsetsUtils.getSystemBarInsets(insets)
            binding.toolbar.updatePadding(
                left = systemBars.left,
                right = systemBars.right,
                top = systemBars.top
            )
            insets
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun observeDiscoveryState() {
        // Idle shows the progress dialog, Success swaps in a fragment and Failure ends the
        // activity. The success value is cast without a check, so anything other than a List of
        // DiscoveryModel fails only when elements are read.
        viewModel.fetchDiscoveries.observe(this) { res ->
            when (res) {
                is AuthResult.Success<*> -> onDiscoverySuccess(res.value as List<DiscoveryModel>)
                is AuthResult.Failure -> onDiscoveryFailure()
                is AuthResult.Idle -> onDiscoveryLoading()
            }
        }
    }

    /** Fetches the discoveries again and shows the fragment for the new result. */
    fun reloadItems() {
        // Registers another observer on the same LiveData, which receives the current value once
        // the activity is active.
        observeDiscoveryState()
    }

    /** A discovery was saved on the search screen: the list is fetched again. */
    fun onSearchFinished() {
        reloadItems()
    }

    private fun onDiscoveryLoading() {
        dialogHandler.sendProgressDialog(getString(ResourceIds2.progress_message), "progress_dialog_tag")
    }

    private fun onDiscoverySuccess(item: List<DiscoveryModel>) {
        // Dismissal goes through the handler 100 ms later rather than right away, using the same
        // tag the dialog was shown with.
        dialogHandler.postDelayed(::hideProgressDialog, 100L)

        val models = ArrayList(item)
        viewModel.setDiscoveryModels(models)

        // For example, zero items gives FindTopFragment, while three items gives
        // DiscoveryFragment, which replaces whatever the container held before.
        val fragment = if (models.isEmpty()) {
            FindTopFragment.create()
        } else {
            DiscoveryFragment.newInstance()
        }

        supportFragmentManager.beginTransaction()
            .replace(ResourceIds.recommend_container, fragment)
            .commit()
    }

    private fun onDiscoveryFailure() {
        // The dismissal is posted before finish(), so the progress dialog is still closed while
        // the activity ends.
        dialogHandler.postDelayed(::hideProgressDialogAfterError, 100L)
        Toast.makeText(this, ResourceIds2.load_error_message, Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun hideProgressDialog() {
        dialogHandler.sendDismiss("progress_dialog_tag")
    }

    private fun hideProgressDialogAfterError() {
        dialogHandler.sendDismiss("progress_dialog_tag")
    }

    override fun onResume() {
        super.onResume()
        // 分析トラッキング
        AnalyticsHelper.logDiscoveryTapShow(FirebaseAnalytics.getInstance(this))
    }
}
