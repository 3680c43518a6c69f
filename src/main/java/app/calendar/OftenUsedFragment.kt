/*
 * Shows often-used and recently-used entries in a RecyclerView fed by a shared view model, and
 * starts the input editor or a web page when an item is tapped. onCreate builds the adapter and a
 * browser launcher chosen by the current account's OAuth type. onCreateView inflates the binding
 * and attaches the adapter, onViewCreated wires insets and observers, and onResume reloads both
 * lists and re-enables the dialog handler. The binding exists only between onCreateView and
 * onDestroyView, so every binding-backed call must stay inside that window. The "date" argument
 * from newInstance is forwarded to each editor intent.
 */
package app.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ListBinding
import com.google.firebase.analytics.FirebaseAnalytics
import alert.CustomTabsHelper
import kotlinx.coroutines.launch
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.presentation.view.activity.SelectInputMethodActivity
import net.obsavan.android.ui.category.setting.CategorySettingActivity
import net.obsavan.android.ui.history.input.EditInputActivity
import net.obsavan.android.view.MailVerificationActivity
import net.obsavan.android.view.adapter.OftenUsedAdapter
import app.res.AppResourceIds
import app.review.HomeViewModel
import app.storage.InsetsUtils
import app.viewmodel2.MainViewModelFactory
import app.account.web.BrowserLauncher

class OftenUsedFragment : Fragment(), OftenUsedAdapter.OnItemClickListener, SelectInputMethodActivity.TabChildListener {
    
    private var _binding: ListBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding: ListBinding get() = _binding!!
    
    private lateinit var mOftenUsedAdapter: OftenUsedAdapter
    private lateinit var mCustomTabsHelper: CustomTabsHelper
    private lateinit var webContentLauncher: BrowserLauncher
    /**
     * Lives as long as the fragment; it receives a fragment manager in onResume and is paused in
     * onPause.
     */
    private val dialogHandler = DialogHandler()
    
    /**
     * Resolved lazily through the MainViewModelFactory singleton; the first access calls
     * requireActivity, so it must happen after the fragment is attached.
     */
    private val viewModel: HomeViewModel by viewModels {
        createViewModelFactory()
    }
    
    private fun setupInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            applyInsets(binding.root, insets)
        }
    }
    
    /**
     * Pads the list on the left, right and bottom with the system insets, leaving the top alone,
     * and returns the insets unchanged.
     */
    private fun applyInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = InsetsUtils.toInsets(insets)
        binding.recyclerView.updatePadding(
            left = systemInsets.left,
            right = systemInsets.right,
            bottom = systemInsets.bottom
        )
        return insets
    }
    
    private fun observeData() {
        viewModel.oftenUsedLiveData.observe(viewLifecycleOwner) { oftenUsedList ->
            mOftenUsedAdapter.setOftenUsedList(oftenUsedList)
        }
        
        viewModel.recentPaymentsLiveData.observe(viewLifecycleOwner) { recentlyUsedList ->
            mOftenUsedAdapter.setRecentlyUsedList(recentlyUsedList)
        }

        // repeatOnLifecycle starts collecting each time the view reaches STARTED and cancels
        // collection when it drops below, so screens are launched only while the view is at least
        // started.
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { event ->
                    when (event) {
                        HomeViewModel.UiEvent.OpenMailVerification -> {
                            startActivity(MailVerificationActivity.createIntent(requireContext()))
                        }
                        HomeViewModel.UiEvent.OpenFavoriteCategorySetting -> {
                            startActivity(CategorySettingActivity.createFavoriteIntent(requireContext()))
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Only delegates to the inherited implementation.
     */
    override fun onActive() {
        super.onActive()
    }
    
    private fun setupRecyclerView() {
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@OftenUsedFragment.context)
            adapter = mOftenUsedAdapter
        }
    }
    
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val application = requireActivity().application as ZaimApplication
        return MainViewModelFactory.getInstance(application)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment, so it outlives each view; onDestroyView detaches it from the
        // old RecyclerView.
        mOftenUsedAdapter = OftenUsedAdapter(requireContext(), this)
        mCustomTabsHelper = CustomTabsHelper(requireContext())
        // Paired with unbind in onDestroy, matching the fragment's whole lifetime rather than the
        // view's.
        mCustomTabsHelper.bind()
        
        // Get OAuth type from current account
        val accountManager = ZaimAccountManager.getInstance(requireContext())
        val account = accountManager.getCurrentAccount()
        // Null when there is no current account, and createLauncher then receives null.
        val currentOauthType = account?.let { accountManager.getOAuthType(it) }
        
        // Create appropriate helper based on OAuth type
        webContentLauncher = BrowserLauncher.LauncherFactory(
            requireContext(),
            mCustomTabsHelper
        ).createLauncher(currentOauthType)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ListBinding.inflate(inflater, container, false)
        setupRecyclerView()
        
        return binding.root
    }
    
    override fun onDestroy() {
        mCustomTabsHelper.unbind()
        super.onDestroy()
    }
    
    override fun onDestroyView() {
        // Detaches the long-lived adapter so it keeps no link to the discarded RecyclerView.
        binding.recyclerView.adapter = null
        _binding = null
        super.onDestroyView()
    }
    
    override fun onOftenUsedClick(id: Long) {
        // Null when the fragment was built without newInstance or with a null date.
        val date = arguments?.getString("date")
        val intent = EditInputActivity.INTENT_FACTORY.createOftenUsedIntent(
            requireContext(), id, date, OftenUsedFragment::class.java.simpleName
        )
        startActivity(intent)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        AnalyticsHelper.logOftenUsedAction(firebaseAnalytics, "list_tap")
    }
    
    /**
     * The dialog is shown and dismissed under the same tag. The finally block runs whether openUrl
     * returns, throws or is cancelled along with the view scope, so the dialog never stays open.
     */
    override fun onOftenUsedManualClick() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Show progress dialog
                dialogHandler.sendProgressDialog(getString(AppResourceIds.dialog_message_loading), "one_time_key_dialog")
                
                // Create one-time key and launch URL
                 webContentLauncher.openUrl(Constants.MANUAL_24_URL)
                
            } catch (e: Exception) {
                // A failure to open the page is ignored
            } finally {
                // Always dismiss progress dialog
                dialogHandler.dismissDialog("one_time_key_dialog")
            }
        }
    }
    
    override fun onPause() {
        // Paired with resume in onResume, so dialogs are queued only while the fragment is
        // resumed.
        dialogHandler.pause()
        super.onPause()
    }
    
    override fun onRecentlyUsedClick(id: Long) {
        val firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        val date = arguments?.getString("date")
        val intent = EditInputActivity.INTENT_FACTORY.createGenreIntent(
            requireContext(), id, date, OftenUsedFragment::class.java.simpleName
        )
        startActivity(intent)
        AnalyticsHelper.logRecentlyUsedAction(firebaseAnalytics, "list_tap_from_top")
        // Logs the tapped id in addition to the tap action.
        AnalyticsHelper.logOftenUsedRecentlyUsed(firebaseAnalytics, id)
    }
    
    override fun onResume() {
        super.onResume()
        // Both lists are reloaded on every resume, including return from an editor started by a
        // tap.
        viewModel.loadOftenUsed()
        viewModel.loadRecentPayments()
        // The fragment manager is set before resume, so dialogs have a manager to show on.
        dialogHandler.setFragmentManager(parentFragmentManager)
        dialogHandler.resume()
    }
    
    override fun onSettingClick() {
        viewModel.checkMailVerification()
    }
    
    override fun onTabReselected() {
        // Touches the binding, so it is valid only while the view exists.
        binding.recyclerView.smoothScrollToPosition(0)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupInsets()
        observeData()
    }
    
    companion object {
        /**
         * Stores the date, which may be null, under "date", where both click handlers read it
         * back.
         */
        fun newInstance(date: String?): OftenUsedFragment {
            return OftenUsedFragment().apply {
                arguments = Bundle().apply {
                    putString("date", date)
                }
            }
        }
    }
}
