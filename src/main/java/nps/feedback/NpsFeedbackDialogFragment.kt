/*
 * Shows the NPS feedback screen in a dialog fragment by returning a ComposeView from onCreateView.
 * The content wraps the screen in the app theme and passes it a view model built by
 * NpsFeedbackViewModel.FACTORY. It also passes a callback object whose dismiss closes this
 * fragment. dialogInterface is assigned before setContent runs, so the composables can read it.
 */
package nps.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.viewmodel.compose.viewModel
import net.obsavan.android.ZaimApplication
import app.repository.provider.SettingRepositoryHolder
import theme.AppTheme

class NpsFeedbackDialogFragment: DialogFragment() {

    private lateinit var dialogInterface: NpsDialogInterface

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The labelled this is needed because a plain this would refer to the anonymous object,
        // not the fragment.
        dialogInterface = object : NpsDialogInterface {
            override fun dismiss() {
                this@NpsFeedbackDialogFragment.dismiss()
            }
        }
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the lifecycle of the view tree the ComposeView
            // is attached to.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                renderDialogContent()
            }
        }
    }

    @Composable
    private fun renderDialogContent() {
        val currentThemeId = (requireActivity().application as ZaimApplication).currentThemeId
        val settingRepository = SettingRepositoryHolder.getRepository(requireContext())
        // The synchronous getThemeSetting value themes the first frame, and later values from the
        // flow replace it.
        AppTheme(
            settingRepository
                .getThemeSettingFlow(currentThemeId)
                .collectAsState(settingRepository.getThemeSetting(currentThemeId))
                .value
        ) {
            renderDialogBody()
        }
    }

    @Composable
    private fun renderDialogBody() {
        FeedbackScreen(
            viewModel = viewModel(factory = NpsFeedbackViewModel.FACTORY),
            dialog = dialogInterface
        )
    }

    companion object {
        fun createFragment(): NpsFeedbackDialogFragment {
            return NpsFeedbackDialogFragment()
        }
    }
}
