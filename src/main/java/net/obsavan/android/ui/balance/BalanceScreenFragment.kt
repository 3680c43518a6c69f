/*
 * Hosts the balance screen as a Compose view inside a fragment and relays host callbacks to a
 * fragment-scoped view model. The composition collects the user's theme setting, provides a
 * Firebase-backed analytics service through a composition local, and renders the balance screen
 * with the view model. Refresh, sync and scroll-reset calls from the activity go to the view
 * model. FAB visibility changes go back to the attached context when it implements the listener.
 * The options menu is registered for the view's lifecycle and inflated only while the fragment is
 * not hidden.
 */
package net.obsavan.android.ui.balance

import app.analytics.FirebaseAnalyticsService
import app.analytics.LocalAnalyticsService
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import net.obsavan.android.ZaimApplication
import net.obsavan.android.fragment.MainActivityListener
import net.obsavan.android.fragment.OnRefreshScreenListener
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.listener.BottomNavigationFragmentVisibilityListener
import net.obsavan.android.ui.onlineaccount.OnlineAccountActivity
import app.repository.provider.SettingRepositoryHolder
import res.R
import theme.AppTheme
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

class BalanceScreenFragment :
    Fragment(),
    MainActivityListener,
    OnRefreshScreenListener,
    BottomNavigationFragmentVisibilityListener,
    MenuProvider {

    interface OnBalanceScreenClickListener {
        fun onFabVisibilityChanged(isVisible: Boolean)
    }

    /**
     * Set in onAttach only when the context implements the listener and cleared in onDetach, so
     * FAB callbacks are no-ops otherwise.
     */
    private var clickListener: OnBalanceScreenClickListener? = null

    /**
     * Scoped to this fragment, so its state survives configuration changes; the companion factory
     * builds it.
     */
    private val viewModel: BalanceScreenViewModel by viewModels(
        factoryProducer = { BalanceScreenViewModel.factory() },
    )

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBalanceScreenClickListener) {
            clickListener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // Disposes the composition when the view tree's lifecycle owner is destroyed, tying it to
        // the fragment's view lifecycle.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent { BalanceScreenContent() }
    }

    @Composable
    private fun BalanceScreenContent() {
        val application = requireActivity().application as ZaimApplication
        val userId = application.userId
        val themeRepository = SettingRepositoryHolder.getRepository(requireContext())
        // Uses the synchronously read setting as the initial value, so the first frame uses the
        // stored theme before the flow emits.
        val themeSetting by themeRepository.getThemeSettingFlow(
            userId,
        ).collectAsState(initial = themeRepository.getThemeSetting(userId))
        CompositionLocalProvider(
            LocalAnalyticsService provides FirebaseAnalyticsService(Firebase.analytics),
        ) {
            ScreenContent(themeName = themeSetting)
        }
    }

    @Composable
    private fun ScreenContent(themeName: String) {
        AppTheme(themeName) {
            Surface {
                BalanceScreen(
                    viewModel = viewModel,
                    onFabVisibilityChanged = { visible -> clickListener?.onFabVisibilityChanged(visible) },
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Register this fragment as a menu provider of the activity for the view's lifecycle
        requireActivity().addMenuProvider(this, viewLifecycleOwner)
    }

    override fun onShowFragment() {
        AnalyticsHelper.logDisplayScreen(Firebase.analytics, "balance")
    }

    override fun onHideFragment() {
        // Do nothing
    }

    /**
     * Scrolling back is done by resetting account state in the view model.
     */
    override fun resetScrollPosition() {
        viewModel.resetAccountState()
    }

    override fun onRefresh() {
        viewModel.refresh()
    }

    override fun sync() {
        viewModel.requestSync()
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // A hidden fragment adds no items; onHiddenChanged invalidates the menu so this check runs
        // again when visibility flips.
        if (!isHidden) {
            menuInflater.inflate(R.menu.menu_balance, menu)
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_online_account -> startActivity(OnlineAccountActivity.create(requireContext()))
        }
        // Returns false even after starting the activity, so the event is never reported as
        // consumed.
        return false
    }

    override fun onDetach() {
        // Dropped before the superclass detaches, so the old host is not referenced afterwards.
        clickListener = null
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Rebuilding the activity menu calls onCreateMenu again with the new hidden state.
        activity?.invalidateMenu()
    }

    companion object {
        fun newInstance(): BalanceScreenFragment {
            return BalanceScreenFragment()
        }
    }

}
