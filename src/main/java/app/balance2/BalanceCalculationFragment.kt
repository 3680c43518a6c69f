/*
 * Shows the balance calculation screen inside a fragment by returning a Compose view. The content
 * reads the user id from the application, collects that user's theme setting as lifecycle-aware
 * state, and provides a Firebase-backed analytics service through a composition local. It then
 * draws the screen inside the app theme, passing the child fragment manager.
 */
package app.balance2

import app.analytics.AnalyticsCompositionLocal
import app.analytics.FirebaseAnalyticsService
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import net.obsavan.android.ZaimApplication
import net.obsavan.android.ui.balance.calculation.showBalanceCalculationScreen
import com.google.firebase.Firebase
import app.repository.provider.SettingRepositoryHolder
import theme.AppTheme
import com.google.firebase.analytics.analytics

class BalanceCalculationFragment : Fragment() {
    companion object {
        /**
         * This factory puts the account id into the arguments bundle rather than a field, so the
         * system restores it when it recreates the fragment.
         */
        fun newInstance(accountId: Long): BalanceCalculationFragment {
            return BalanceCalculationFragment().apply {
                arguments = Bundle().apply {
                    putLong("key_account_id", accountId)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        return ComposeView(context).apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, which
            // ties it to the fragment's view.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                val userId = (requireActivity().application as ZaimApplication).userId

                val repository = SettingRepositoryHolder.getRepository(this@BalanceCalculationFragment.requireContext())
                // The stored setting is the initial value, so the first frame uses it before the
                // flow emits; each later emission recomposes with the new theme.
                val themeSetting = repository.getThemeSettingFlow(userId).collectAsStateWithLifecycle(
                    repository.getThemeSetting(userId)
                )

                // Composables below this provider, including the screen, can read the Firebase
                // service from AnalyticsCompositionLocal.
                CompositionLocalProvider(
                    AnalyticsCompositionLocal provides FirebaseAnalyticsService(
                        firebaseAnalytics = Firebase.analytics
                    )
                ) {
                    AppTheme(themeSetting.value) {
                        Surface {
                            showBalanceCalculationScreen(
                                fragmentManager = childFragmentManager
                            )
                        }
                    }
                }
            }
        }
    }
}
