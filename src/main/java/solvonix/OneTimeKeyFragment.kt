/*
 * Shows one action button that logs an analytics event and then opens a fixed web page in a custom
 * tab, with a progress dialog shown while it loads. onViewCreated binds the custom-tabs helper and
 * gives the dialog handler the parent fragment manager. It also builds a browser launcher from the
 * current account's OAuth type, which is null when there is no current account. The dialog handler
 * is paused and resumed with the fragment. The helper is unbound in onDestroy, and the view
 * binding is dropped in onDestroyView.
 */
package solvonix

import alert.CustomTabsHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.account.web.BrowserLauncher
import app.binding.ScrollButtonBinding
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.launch
import net.obsavan.android.Constants
import net.obsavan.android.R
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler

class OneTimeKeyFragment : Fragment() {
    private var binding: ScrollButtonBinding? = null
    private val dialogHandler = DialogHandler()

    /** analytics instance used to log events  */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /** helper to bind this fragment to a custom tab manager instance  */
    private val helper : CustomTabsHelper by lazy {
        CustomTabsHelper(requireContext())
    }
    private lateinit var webContentLauncher: BrowserLauncher

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // inflate view
        binding = ScrollButtonBinding.inflate(inflater, container, false)
        // Must be assigned before any tap, because the click handler reads this lateinit field.
        context?.let {
            firebaseAnalytics = FirebaseAnalytics.getInstance(it)
        }
        return binding!!.root
    }

    override fun onDestroy() {
        // Paired with bind() in onViewCreated; unbinding here rather than in onDestroyView keeps
        // it bound across view recreation.
        helper.unbind()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear binding
        binding = null
    }

    override fun onPause() {
        dialogHandler.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        dialogHandler.resume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        helper.bind()
        dialogHandler.setFragmentManager(parentFragmentManager)

        val zaimAccountManager = ZaimAccountManager.getInstance(requireContext())
        // With no current account, oauthType is null and the factory receives null.
        val oauthType = zaimAccountManager.getCurrentAccount()?.let {
            zaimAccountManager.getOAuthType(it)
        }
        webContentLauncher = BrowserLauncher.LauncherFactory(requireContext(), helper)
            .createLauncher(oauthType)
        // bind event listeners to buttons
        binding!!.actionButton.setOnClickListener { onOneTimeKeyClicked(it) }
    }

    /** click listener for one time key button  */
    private fun onOneTimeKeyClicked(view: View) {
        AnalyticsHelper.logCourseLookBackMonthTapTryLifePlan(firebaseAnalytics)
        // The coroutine is tied to the view lifecycle, so it is cancelled when the view is
        // destroyed; the finally block still runs then.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // present a progress dialog while the page is opened
                dialogHandler.sendProgressDialog(getString(R.string.message_load_life_plan), "one_time_key_dialog")
                webContentLauncher.openCustomTabFlow(Constants.LIFETIME_PATH_URL)
            } catch (ignored: Exception) { } finally {
                // dismiss dialog
                dialogHandler.sendDismiss("one_time_key_dialog")
            }
        }
    }
}
