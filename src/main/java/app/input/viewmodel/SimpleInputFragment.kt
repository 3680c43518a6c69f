/*
 * Hosts the quick input screen in a ComposeView, themed from a per-user settings flow, with
 * Firebase analytics supplied through a composition local. The fragment listens to the completion
 * dialog, the tab host and the calculator sheet, and forwards their callbacks to InputViewModel or
 * to activity navigation. onCreate must run before onOpenUrl, because it builds the lateinit web
 * launcher from the current account's OAuth type.
 */
package app.input.viewmodel

import alert.CustomTabsHelper
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.account.web.BrowserLauncher
import app.analytics.FirebaseAnalyticsService
import app.analytics.LocalAnalyticsService
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import app.repository.provider.SettingRepositoryHolder
import app.theme.ColorPalette
import app.theme.ZaimTheme
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.ui.calculator.CalculatorBottomSheetDialogFragment
import net.obsavan.android.ui.history.completion.CompletionDialogFragment

/**
 * Simple input screen hosted in a ComposeView.
 */
class SimpleInputFragment :
    Fragment(),
    CompletionDialogFragment.OnActionListener,
    SelectInputMethodActivity.TabChildListener,
    CalculatorBottomSheetDialogFragment.Listener {

    /**
     * Scoped to this fragment and built by InputViewModel.factory, so it survives configuration
     * changes.
     */
    private val viewModel: InputViewModel by viewModels { InputViewModel.factory }
    /**
     * Lazy because requireContext() only works once the fragment is attached; its first read is in
     * onCreate.
     */
    private val contentLauncher: CustomTabsHelper by lazy { CustomTabsHelper(requireContext(), this) }
    private lateinit var webContentLauncher: BrowserLauncher

    /**
     * Refreshes at once if the fragment is already started. Otherwise it waits for the next
     * onStart through a one-shot observer.
     */
    override fun onActive() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            viewModel.refreshCurrentUser()
            return
        }

        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                viewModel.refreshCurrentUser()
                // Removing the observer keeps later restarts from refreshing again through this
                // path.
                lifecycle.removeObserver(this)
            }
        })
    }

    override fun onCancel() {
        requireActivity().finish()
    }

    /**
     * Continuing clears the entered values so another entry can begin.
     */
    override fun onContinue() {
        viewModel.clearInputAndNotify()
    }

    /**
     * CLEAR_TOP drops any activities above an existing SelectInputMethodActivity instead of
     * stacking a new one on top.
     */
    override fun onToHistory() {
        startActivity(
            net.obsavan.android.presentation.view.activity.SelectInputMethodActivity.createIntent(
                requireContext(),
            ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
        )
    }

    override fun onToHome() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val accountManager = ZaimAccountManager.getInstance(requireContext())
        // Null when no account is current, and createLauncher then receives null.
        val oAuthType = accountManager.getCurrentAccount()?.let { accountManager.getOAuthType(it) }
        webContentLauncher = BrowserLauncher.LauncherFactory(requireContext(), contentLauncher).createLauncher(
            oAuthType,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition with the view tree's lifecycle, so it follows the
            // fragment's view and not the fragment object.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            setContent {
                SimpleInputScreen()
            }
        }
    }

    @Composable
    private fun SimpleInputScreen() {
        val application = requireActivity().application as ZaimApplication
        val userId = application.userId()
        val context = requireContext()
        val settingRepository = SettingRepositoryHolder.getRepository(context)
        // The synchronous initial read lets the first frame use the stored theme instead of
        // waiting for the flow to emit.
        val themeSetting = settingRepository
            .getThemeSettingFlow(userId)
            .collectAsState(initial = settingRepository.getThemeSetting(userId))

        CompositionLocalProvider(
            LocalAnalyticsService provides FirebaseAnalyticsService(
                Firebase.analytics,
            ),
        ) {
            ZaimTheme(themeName = themeSetting.value) {
                Surface(
                    color = ColorPalette.palette06,
                ) {
                    // Dialogs opened from the screen join this child manager, which is where
                    // sendAmount looks for the calculator.
                    val fragmentManager = childFragmentManager
                    SuperSimpleInputScreen(
                        viewModel = viewModel,
                        fragmentManager = fragmentManager,
                    )
                }
            }
        }
    }

    override fun onOpenUrl(url: String?) {
        // Null or empty URLs are ignored.
        if (!url.isNullOrEmpty()) {
            webContentLauncher.handleUrl(url)
        }
    }

    override fun sendAmount(amount: String, currencyCode: String) {
        // If no calculator dialog is found, the safe call skips the dismiss, and the amount is
        // still passed on.
        childFragmentManager.getCalculatorDialog()?.dismiss()
        viewModel.updateAmount(amount, currencyCode)
    }

    companion object {
        /**
         * A null date is stored as-is under "key_date".
         */
        fun newInstance(date: String?): SimpleInputFragment {
            return SimpleInputFragment().apply {
                arguments = Bundle().apply {
                    putString("key_date", date)
                }
            }
        }
    }
}
