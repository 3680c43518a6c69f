/*
 * Shows the user's linked online accounts, securities, point balances and manual accounts in one
 * RecyclerView, driven by LiveData from OnlineAccountViewModel. onCreateView builds the view model
 * and binding. onViewCreated wires the helpers, resolves premium status, consumes OAuth callback
 * arguments, sets up insets and the list, and then starts observing. Every onResume calls
 * loadOnlineAccounts, and each result clears and rebuilds the adapter. Row taps come back through
 * OnItemActionListener callbacks, which open popup menus, dialogs or activities and call
 * view-model actions; the resulting access-status events show feedback and usually schedule
 * another load 10 ms later. Most fields are nullable and only assigned in onViewCreated, so the
 * callbacks assume that setup has already run.
 */
package net.obsavan.android.view.fragment

import alert.CustomTabsHelper
import alert.OnlineAccountStatusText
import app.analytics.FirebaseAnalyticsService
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.web.BrowserLauncher
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import app.binding.ListFragmentBinding
import factory.ViewModelFactoryProvider
import kotlinx.coroutines.launch
import livedata.observeNonNull
import net.obsavan.android.Constants
import net.obsavan.android.adapter.OnlineAccountStateListAdapter
import net.obsavan.android.customview.HiddenPremiumAccountBanner
import net.obsavan.android.data.helper.ZaimAccountManager
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.model.OnlineAccountProxyModel
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.PremiumStatusModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.data.model.WebsiteModel
import net.obsavan.android.data.network.entity.OnlineAccountLoginForm
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.fragment.dialog.GeneralDialogFragment
import net.obsavan.android.fragment.dialog.ProgressDialogFragment
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.helper.DialogHandler
import net.obsavan.android.helper.DialogHelper
import net.obsavan.android.services.ProxyServerIntentService
import net.obsavan.android.services.SettingsUploadIntentService
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.onlineaccount.OnlineAccountActivity
import net.obsavan.android.ui.onlineaccount.connect.ConnectOnlineAccountActivity
import net.obsavan.android.ui.premium.BillingPremiumActivity
import net.obsavan.android.view.ReservedAccountsActivity
import net.obsavan.android.view.activity.HiddenAccountsActivity
import net.obsavan.android.view.activity.WebsitePortalActivity
import net.obsavan.android.viewmodel.OnlineAccountViewModel
import net.obsavan.android.viewmodel.ZaimViewModel
import org.json.JSONException
import org.json.JSONObject
import premium.PremiumStatusResolver
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.res.DrawableIds
import res.R
import result.SaveResult
import session.Flow2
import app.analytics.online.logOnlineAccountSettingsCard
import app.analytics.online.logOnlineAccountSettingsFab
import app.storage.AppLogger
import app.storage.InsetsUtils

class OnlineAccountStatusFragment : Fragment(), OnlineAccountStateListAdapter.OnItemActionListener,
	GeneralDialogFragment.OnDialogButtonClickListener, ProgressDialogFragment.DialogCancelListener {

    /**
     * Gets its fragment manager in onViewCreated and is paused and resumed together with the
     * fragment, so dialogs are requested through it rather than shown directly.
     */
    private val  dialogHandler = DialogHandler()
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; it carries the 10 ms delayed reloads.
     */
    private val handler = Handler()
    private var adapter: OnlineAccountStateListAdapter? = null
    private var onLoginOperationListener: OnLoginOperationListener? = null
    /**
     * Stays DEFAULT until onViewCreated resolves it, and it gates the manual update, the
     * empty-list threshold and the toolbar inset margin.
     */
    private var premiumStatus: PremiumStatusModel = PremiumStatusModel.DEFAULT
    private var storageSettingRepository: StorageSettingRepository? = null
    /**
     * Internal so that RefreshRunnable can reach the swipe layout; it is only valid between
     * onCreateView and onDestroyView.
     */
    internal var binding: ListFragmentBinding? = null
    private var customTabsHelper: CustomTabsHelper? = null
    private val touchInterceptor: TouchInterceptor = TouchInterceptor()
    /**
     * Recomputed on every online-account result and used only to choose the message of the update
     * dialog.
     */
    private var hasCardAccount = false
    /**
     * Remembered between opening the security-hide dialog and its positive click, because the
     * dialog only reports its numeric id back.
     */
    private var selectedOnlineAccount: OnlineAccountModel? = null
    /**
     * Holds the current user's remote id; the banner callbacks do nothing while it is null.
     */
    private var bannerTipId: Int? = null
    /**
     * Point remote id kept for POINT_HIDE_DIALOG, set in the same way as selectedOnlineAccount.
     */
    private var selectedPointId: Long? = null
    private var onlineAccountHelper: OnlineAccountStatusText? = null
    private var webContentLauncher: BrowserLauncher? = null
    private var analyticsService: AnalyticsService? = null
    private var canShowOptionsMenu = true
    /**
     * Internal so RefreshRunnable can trigger a reload; it is created in onCreateView.
     */
    internal var viewModel: OnlineAccountViewModel? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.connected_account_home, menu)
    }

    /**
     * The listener is non-null only after onAttach. The manage-accounts item can only switch the
     * mode on; nothing in this menu switches it off.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_connect_account) {
            onLoginOperationListener!!.createConnection()
            return true
        } else if (id == R.id.open_account_manual) {
            onLoginOperationListener!!.openUrl(Constants.MANUAL_50_URL)
            return true
        } else if (id == R.id.action_manage_accounts) {
            if (!storageSettingRepository!!.isManageAccount()) {
                setManageAccountEnabled(true)
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Once manage mode is on, its menu item is hidden, so users cannot select it again.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        @Suppress("DEPRECATION") val manageAccountMenuItem =
            menu.findItem(R.id.action_manage_accounts)
        if (manageAccountMenuItem != null) {
            if (storageSettingRepository!!.isManageAccount()) {
                manageAccountMenuItem.isVisible = false
            } else {
                manageAccountMenuItem.isVisible = true
                manageAccountMenuItem.setTitle(R.string.enable_manage_accounts)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without this call the fragment's options-menu callbacks are never invoked.
        setHasOptionsMenu(true)
        // The view model is scoped to this fragment, so it survives configuration changes while
        // the binding does not.
        viewModel = ViewModelProvider(this, ViewModelFactoryProvider.getFactory(requireContext())).get(OnlineAccountViewModel::class.java)
        binding = ListFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns early when detached, which skips all wiring; later steps use requireContext on
        // the assumption that the fragment is attached.
        val context = context ?: return
        dialogHandler.setFragmentManager(childFragmentManager)
        customTabsHelper = CustomTabsHelper(requireContext())
        // Bound here and unbound in onDestroyView; the launcher below is built on this bound
        // helper.
        customTabsHelper!!.bind()
		val accountManager = ZaimAccountManager.getInstance(requireContext())
		val account = accountManager.getCurrentAccount()
		// With no current account the OAuth type is null and createLauncher receives null.
		val oauthType = if (account != null) accountManager.getOAuthType(account) else null
        webContentLauncher = BrowserLauncher.LauncherFactory(requireContext(), customTabsHelper!!).createLauncher(oauthType)
        val analyticsLogger: AnalyticsService =  FirebaseAnalyticsService(
			FirebaseAnalytics.getInstance(requireContext())
		)
        analyticsService = analyticsLogger
        onlineAccountHelper = OnlineAccountStatusText()
        storageSettingRepository = StorageSettingRepositoryProvider.get(context)
        val userRepository = UserRepositoryProvider.getUserRepository(context)
        val statusResolver = PremiumStatusResolver(userRepository)
        val remoteId = userRepository.findCurrentUserSync().remoteId
        bannerTipId = remoteId
        // remoteId!! throws when the current user has no remote id; the same value also feeds
        // bannerTipId.
        premiumStatus = statusResolver.getPremiumStatus(remoteId!!)
        val isFirstCreation = savedInstanceState == null
        // OAuth arguments are handled before the list and observers exist; a connect request
        // started here reports back later through getAccessStatus.
        handleOAuthArguments(isFirstCreation)
        setupWindowInsets()
        // Must run before observeViewModel, because every observer dereferences adapter!!.
        setupRecyclerView()
        observeViewModel()
    }

    private fun observeViewModel() {
        // Rows are rebuilt in a fixed order: securities, hidden securities, points, hidden points,
        // accounts, hidden accounts, insurance, online accounts, manual accounts, and then the
        // hidden label and banners.
        viewModel!!.onlineAccountStatus.observeNonNull(viewLifecycleOwner) { result ->
            adapter!!.clearItems()
            binding!!.toolbarLayout.visibility = View.GONE
            // Discards cached row views so that the rebuilt list does not reuse holders from the
            // previous layout.
            binding!!.recyclerView.recycledViewPool.clear()
            adapter!!.setSecurities(result.securityModels)
            adapter!!.setSecurityAccounts(result.hiddenSecurityModels)
            adapter!!.setPointBalances(result.pointBalanceModels)
            adapter!!.setPointCards(result.hiddenPointBalanceModels)
            adapter!!.setAccounts(result.accountModels)
            adapter!!.setHiddenAccounts(result.hiddenAccountModels)
            adapter!!.setInsuranceAccounts(result.insuranceAccountModels)
            // The toolbar becomes visible only when at least one online account exists, and the
            // latest timestamp is updated from each account's lastFetched.
            result.onlineAccountModels.forEach {
                updateAdapterItem(it)
                adapter!!.updateLatestTimestamp(it.lastFetched)
                binding!!.toolbarLayout.visibility = View.VISIBLE
            }
            adapter!!.addManualAccounts(result.manualAccountModels)
            // True only when some online account with statusCode 10 and autoFetch 0 backs one of
            // the listed accounts.
            hasCardAccount = hasMatchingAccounts(result.accountModels, result.onlineAccountModels)
            if (viewModel!!.hasAnyHiddenAccounts(result.hiddenAccountModels, result.hiddenSecurityModels, result.hiddenPointBalanceModels)) {
                adapter!!.addHiddenLabel()
            }
            adapter!!.updatePremiumBanner(viewModel!!.hasPremiumModels(result.hiddenAccountModels, result.hiddenSecurityModels, result.hiddenPointBalanceModels))
            adapter!!.updateClientAdBanner()
            // Runs after all rows are added, so the item count logged inside reflects the new
            // list.
            handleFetchOnlineAccountId()
            adapter!!.notifyDataSetChanged()
			// Non-premium lists always carry one extra non-account row
			val isEmpty = if (premiumStatus.isPremium()) 0 == adapter!!.itemCount else 1 >= adapter!!.itemCount
			// Worked example: a non-premium list with itemCount 1 shows the empty text and one
			// with 2 hides it; a premium list with itemCount 1 already hides it.
			binding!!.emptyText.visibility = if (isEmpty) View.VISIBLE else View.GONE
            // Reads the visibility set just above, so these two steps must stay in this order.
            updateEmptyState()
            // Runs last so that adapter.onlineAccounts already holds the freshly added accounts.
            applyUpdateDataArgument()
        }
        // A manual-only result uses the threshold of 1 regardless of premium status and never
        // shows the toolbar.
        viewModel!!.manualAccountStatus.observeNonNull(viewLifecycleOwner) { result ->
			adapter!!.clearItems()
			binding!!.toolbarLayout.visibility = View.GONE
			binding!!.recyclerView.recycledViewPool.clear()
			adapter!!.addManualAccounts(result.manualAccountModels)
			if (result.existHiddenAccount){
				adapter!!.addHiddenLabel()
			}
			adapter!!.notifyDataSetChanged()
			val isEmpty = 1 >= adapter!!.itemCount
			binding!!.emptyText.visibility = if (isEmpty) View.VISIBLE else View.GONE
			updateEmptyState()
        }
        // Starts ProxyServerIntentService with the proxy's url and key, and does nothing when
        // detached or when no proxy is returned.
        viewModel!!.onlineAccountProxyStatus.observeNonNull(viewLifecycleOwner) { result: OnlineAccountProxyModel ->
			val activity = activity?: return@observeNonNull
			val proxy = result.proxy?: return@observeNonNull
			AppLogger.logWarning(OnlineAccountStatusFragment::class.java, "proxy=$proxy")
			@Suppress("DEPRECATION")
			activity.startService(
				ProxyServerIntentService.createIntent(
					context,
					proxy.url,
					proxy.key
				))
        }
        // While loading, list touches are blocked, scrolling stops, and the overlay appears unless
        // the swipe spinner is already showing. When loading ends, the first matching status check
        // below decides the feedback.
        viewModel!!.getAccessStatus().observeNonNull(viewLifecycleOwner) { result ->
            if (result.loadingFlag) {
                touchInterceptor.block()
                binding!!.recyclerView.stopScroll()
                // Avoids showing two progress indicators when the load came from swipe-to-refresh.
                if (!binding!!.swipeRefresh.isRefreshing) {
					binding!!.viewModel.root.visibility = View.VISIBLE
                }
            } else {
                touchInterceptor.unblock()
				binding!!.viewModel.root.visibility = View.GONE
                binding!!.swipeRefresh.setRefreshing(false)
                // Checked in this order, and only the first branch that matches runs; a status
                // that matches none only clears the loading state.
                if (viewModel!!.isLoadStatus(result)) {
					showLoadFailure(result)
                } else if (viewModel!!.isFetchStatus(result)) {
                    showAccessSnackbarAlt(result)
                } else if (viewModel!!.isRefreshStatus(result)) {
					showAccessSnackbar(result)
                } else if (viewModel!!.isConnectStatus(result)) {
                    showOAuthResult(result)
                } else if (viewModel!!.isDisconnectStatus(result)) {
					scheduleReload(result)
                } else if (viewModel!!.isAutoFetchStatus(result)) {
					showAccessToast(result)
                } else if (viewModel!!.isHideAccountStatus(result)) {
					scheduleReloadOnStatus(result)
				} else if (viewModel!!.isHideSecurityStatus(result)) {
					scheduleReloadOnAccess(result)
				}
            }
        }
    }

    private fun setupRecyclerView() {
        val manageAccount = storageSettingRepository!!.isManageAccount()
        adapter = OnlineAccountStateListAdapter(requireContext(), manageAccount, this)
        val recyclerView: RecyclerView = binding!!.recyclerView
        // Removing the listener first keeps it from being registered twice if this setup runs
        // again.
        recyclerView.removeOnItemTouchListener(touchInterceptor)
        recyclerView.addOnItemTouchListener(touchInterceptor)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = adapter
        binding!!.toolbarLayout.setOnClickListener { onUpdateClick() }
		@Suppress("DEPRECATION")
        val swipeRefreshLayout: SwipeRefreshLayout = binding!!.swipeRefresh
        swipeRefreshLayout.setColorSchemeResources(
			DrawableIds.primary,
			DrawableIds.secondary,
			DrawableIds.destructive
		)
        // Posts RefreshRunnable 10 ms later, which turns the spinner on and calls
        // loadOnlineAccounts.
        swipeRefreshLayout.setOnRefreshListener {
            swipeRefreshLayout.handler.postDelayed(
				RefreshRunnable(
					this
				), 10)
        }
    }

    /**
     * The host activity must implement OnLoginOperationListener; any other host fails here with a
     * message naming its class.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            @Suppress("DEPRECATION")
            onLoginOperationListener = activity as OnLoginOperationListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity?.localClassName + " must implement OnLoginOperationListener.")
        }
    }

    interface OnLoginOperationListener {
		fun createConnection()
		fun openUrl(urlString: String?)
	}

    /**
     * Entry point for the host to force a reload without waiting for onResume.
     */
    fun reloadOnlineAccounts() {
        viewModel!!.loadOnlineAccounts()
    }

    /**
     * The progress dialog is dismissed in finally whether or not the page opened. The coroutine is
     * tied to the view lifecycle, so destroying the view cancels it.
     */
    private fun openWebContent(url: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                dialogHandler.sendProgressDialog(getString(R.string.loading), "one_time_key_dialog")
                webContentLauncher!!.openCustomTabFlow(url)
            } catch (e: Exception) {
                // Failures to open the page are ignored; the dialog is still dismissed
            } finally {
                dialogHandler.sendDismiss("one_time_key_dialog")
            }
        }
    }

    /**
     * Opens the connect screen in verification mode; it is a no-op when the fragment is detached.
     */
    private fun openConnectActivity(onlineAccountId: Long) {
        val activity = activity?: return
        startActivity(ConnectOnlineAccountActivity.verificationIntent(activity, onlineAccountId))
    }

    /**
     * Same screen as openConnectActivity but in login mode, used by the reconnect action.
     */
    private fun openReconnectActivity(onlineAccountId: Long) {
        val activity = activity?: return
        startActivity(ConnectOnlineAccountActivity.loginIntent(activity, onlineAccountId))
    }

    /**
     * On recreation the OAuth callback is processed again only while activeSession is set, which
     * prevents a second connect attempt.
     */
    private fun handleOAuthArguments(isFirstInstance: Boolean) {
		if (!isFirstInstance && activeSession == null) {
			return
        }
        val args = arguments ?: return
        val uri = args.getParcelable<Uri>("oauth_data") ?: return
        val host = uri.host
        if (host == getString(R.string.scheme_host_oauth_error)) {
			// Falls back to a generic message when the error URI carries no error_description.
			val errorDescription = uri.getQueryParameter("error_description") ?: getString(R.string.failure_to_connect_to_online_account)
            showFailureDialog(errorDescription)
        } else {
			val stateParams = parseOAuthState(uri)
			val loginKey = uri.getQueryParameter("login_key")
            // A connect request starts only when the state JSON parses and login_key is present;
            // otherwise the URI is ignored silently.
            if (stateParams != null && loginKey != null) {
                dialogHandler.sendSimpleProgressDialog(getString(R.string.message_during_registration_processing), "progress_dialog_tag")
                viewModel!!.connectOnlineAccount(loginKey, stateParams)
            }
        }
    }

    override fun onClickEnableAccount() {
        setManageAccountEnabled(true)
    }

    override fun onClickReservedAccount() {
		startActivity(Intent(context, ReservedAccountsActivity::class.java))
    }

	override fun onClickHiddenAccount() {
		startActivity(Intent(context, HiddenAccountsActivity::class.java))
	}

    override fun onClickPremiumGuide() {
        val context = context ?: return
        startActivity(BillingPremiumActivity.createIntent(context, "update_manually_banner"))
    }

    /**
     * Dismisses the banner under the user's remote id and removes it from the adapter; it is
     * skipped while that id is unknown.
     */
    override fun onClickBannerClose(banner: HiddenPremiumAccountBanner) {
		bannerTipId?.let {
            banner.dismiss(it)
            adapter!!.dismissPremiumBanner()
        }
    }

    override fun onClickBannerConfirm(banner: HiddenPremiumAccountBanner) {
		bannerTipId?.let {
            banner.dismiss(it)
            @Suppress("DEPRECATION")
            val hiddenAccountsIntent = Intent(context, HiddenAccountsActivity::class.java)
            startActivity(hiddenAccountsIntent)
        }
    }

    /**
     * Only hosts of type OnlineAccountActivity handle the selection; under any other host the tap
     * is ignored.
     */
    override fun onClickInputAccount(v: View, accountModel: AccountModel) {
        val activity: Activity? = activity
        if (activity is OnlineAccountActivity) {
            activity.selectAccount(accountModel.remoteId)
        }
    }

    override fun onClickManualInputAccount(v: View, accountModel: AccountModel) {
        val activity: Activity? = activity
        if (activity is OnlineAccountActivity) {
            activity.selectAccount(accountModel.remoteId)
        }
    }

    override fun onClickMoreDetail() {
        openWebContent(Constants.MANUALS_CATEGORY_4_URL)
    }

    override fun onClickMaintenanceDetail() {
        openWebContent(Constants.questionsUrl)
    }

    /**
     * The help URL is built by formatting the website id and status into
     * QUESTIONS_WEBSITE_FORMAT_URL.
     */
    override fun onHelpRowClick(websitesId: Long, status: Int) {
		val helpUrl = String.format(Constants.QUESTIONS_WEBSITE_FORMAT_URL, websitesId, status)
		webContentLauncher!!.openInCustomTabsOrBrowser(helpUrl)
    }

    override fun onHelpRowClick(websiteModel: WebsiteModel?) {
        val context = requireContext()
		val name = websiteModel!!.name
		val gson = Gson()
		// hasAuthUrl is true only when the website's login-form JSON parsed by Gson contains an
		// auth_url.
		val hasAuthUrl = if (gson.fromJson(websiteModel.loginForm, OnlineAccountLoginForm::class.java).auth_url == null) false else true
        val helpIntent = WebsitePortalActivity.createIntent(context, name, hasAuthUrl, websiteModel.loginUrl)
        startActivity(helpIntent)
    }

    /**
     * A null URL does nothing. The tap is logged to analytics only while a context is available.
     */
    override fun onClickClientAdBanner(url: String?) {
        if (url != null) {
            webContentLauncher!!.openInCustomTabsOrBrowser(url)
            val context = context
            if (context != null) {
                FirebaseAnalytics.getInstance(context).let {
                    AnalyticsHelper.logAccountSettingTapAdBanner(it)
                }
            }
        }
    }

    /**
     * The closed state is persisted so the banner stays dismissed, and then it is removed from the
     * adapter.
     */
    override fun onClickClientAdBannerClose(view: View) {
        val context = context
        if (context != null) {
            view.visibility = View.GONE
            StorageSettingRepositoryProvider.get(context)
                .saveClientAdBannerOnlineAccountSettingClosed()
            adapter!!.dismissClientAdBanner()
        }
    }

    /**
     * Dispatches on three specific status codes and shows the row menu for every other code. For
     * code 23 it opens the official login URL and stores the account id, so the next list load
     * fetches that account.
     */
    override fun onClickCard(v: View, onlineAccountModel: OnlineAccountModel) {
        val registrationStatus = onlineAccountModel.statusCode
        if (registrationStatus == 23) {
            val officialWebsite = onlineAccountModel.officialWebsite ?: return
            onLoginOperationListener!!.openUrl(officialWebsite.loginUrl)
            markFetchOnlineAccount(onlineAccountModel.id)
        } else if (registrationStatus == 27) {
            viewModel!!.fetchOnlineAccount(onlineAccountModel.id)
        } else if (registrationStatus == 28) {
            val message = onlineAccountModel.note
            DialogHelper.showTitledMessageDialog(activity, null, message, null)
        } else {
            showAccountMenu(v, onlineAccountModel)
        }
    }

    /**
     * The first matching predicate wins, and an account that matches none is not added. For
     * not-ready accounts only the reserved label is added, not the account itself.
     */
    private fun updateAdapterItem(onlineAccountModel: OnlineAccountModel) {
        when {
			onlineAccountHelper!!.isLoginRequired(onlineAccountModel) -> {
				adapter!!.addWaitingInputAccount(onlineAccountModel)
			}
			onlineAccountHelper!!.isPending(onlineAccountModel) -> {
				adapter!!.addProcessingAccount(onlineAccountModel)
			}
			onlineAccountHelper!!.needsUserAction(onlineAccountModel) -> {
				adapter!!.addMaintenanceAccount(onlineAccountModel)
			}
			onlineAccountHelper!!.isConnected(onlineAccountModel) -> {
				adapter!!.addOnlineAccount(onlineAccountModel)
			}
			onlineAccountHelper!!.isNotReady(onlineAccountModel) -> {
				adapter!!.addReservedLabel()
			}
        }
    }

    /**
     * An empty list removes all children of the swipe layout, including the list. Both branches
     * invalidate the options menu so it is rebuilt.
     */
    private fun updateEmptyState() {
        if (binding!!.emptyText.visibility == View.VISIBLE) {
            binding!!.swipeRefresh.removeAllViews()
            canShowOptionsMenu = false
            activity?.invalidateOptionsMenu()
        } else {
            canShowOptionsMenu = true
            activity?.invalidateOptionsMenu()
        }
    }

    override fun onDestroyView() {
		// Pairs with the bind in onViewCreated.
		customTabsHelper!!.unbind()
		binding!!.swipeRefresh.removeAllViews()
        super.onDestroyView()
    }

    /**
     * Reloads on every resume, so returning from any launched activity refreshes the list.
     */
    override fun onResume() {
        super.onResume()
        dialogHandler.resume()
        viewModel!!.loadOnlineAccounts()
    }

	override fun onPause() {
		dialogHandler.pause()
		super.onPause()
	}

    /**
     * The point id is saved first because the dialog result only reports POINT_HIDE_DIALOG back to
     * onPositiveButtonClick.
     */
    override fun onClickPoint(view: View, pointBalanceModel: PointBalanceModel) {
		selectedPointId = pointBalanceModel.remoteId
        dialogHandler.sendGeneralDialogExtended("point_hide_dialog", POINT_HIDE_DIALOG, getString(R.string.detail_challenge_description), getString(R.string.confirmation_message_target, pointBalanceModel.name), android.R.string.cancel, android.R.string.ok)
    }

    override fun onClickSecurity(view: View, securityModel: SecurityModel, onlineAccountModel: OnlineAccountModel) {
		selectedOnlineAccount = onlineAccountModel
        val message = getString(R.string.confirmation_message_target, securityModel.websiteName)
        dialogHandler.sendGeneralDialogExtended("security_hide_dialog", SECURITY_HIDE_DIALOG, getString(R.string.detail_challenge_description), message, android.R.string.cancel, android.R.string.ok)
    }

    /**
     * No dialog appears when the account has no official website or the website has no name.
     */
    override fun onClickOnlineSecurity(view: View, onlineAccountModel: OnlineAccountModel) {
        selectedOnlineAccount = onlineAccountModel
        val website = onlineAccountModel.officialWebsite
        if (website != null) {
            val name = website.name
            if (name != null) {
                val message = getString(R.string.confirmation_message_target, name)
                dialogHandler.sendGeneralDialogExtended("security_hide_dialog", SECURITY_HIDE_DIALOG, getString(R.string.detail_challenge_description), message, android.R.string.cancel, android.R.string.ok)
            }
        }
    }

    /**
     * Security hides go by the stored online account id and point hides by the stored point remote
     * id. Dialog ids 1 and 2 used by the failure and OAuth dialogs fall through with no action.
     */
    override fun onPositiveButtonClick(dialogId: Int) {
        if (dialogId == SECURITY_HIDE_DIALOG) {
            selectedOnlineAccount?.let { account ->
                viewModel!!.hideSecurity(account.id)
            }
        } else if (dialogId == POINT_HIDE_DIALOG) {
            selectedPointId?.let { id ->
                viewModel!!.hideAccount(id)
            }
        }
    }

    override fun onNegativeButtonClick(dialogId: Int) {}
    override fun onNeutralButtonClick(dialogId: Int) {}
    override fun onCancelGeneralDialog(dialogId: Int) {}
    override fun onProgressDialogCancel(dialog: DialogInterface) {}

    /**
     * The pending id stored by markFetchOnlineAccount is removed before the fetch, so it is
     * consumed once. For example, after a tap on a status-23 card stores 42, the next result after
     * returning removes it and fetches 42.
     */
    private fun handleFetchOnlineAccountId() {
        val context = context
        if (context != null) {
            val crashlytics = FirebaseCrashlytics.getInstance()
            // Logs itemCount minus one as the list size, matching the extra non-account row
            // counted in the empty check.
            crashlytics.setCustomKey("online account list size", adapter!!.itemCount - 1)
			val settingRepository = SettingRepositoryHolder.getRepository(context)
			val fetchOnlineAccountId = settingRepository.fetchOnlineAccountId
			if (0L < fetchOnlineAccountId) {
				SettingRepositoryHolder.getRepository(context).removeFetchOnlineAccountId()
                viewModel!!.fetchOnlineAccount(fetchOnlineAccountId)
            }
        }
    }

    /**
     * Example: accounts with onlineAccountId [5, 9] and an online account with id 9, statusCode 10
     * and autoFetch 0 give true; if that account had autoFetch 1 the result would be false.
     */
    private fun hasMatchingAccounts(accountModels: List<AccountModel>, onlineAccountModels: List<OnlineAccountModel>): Boolean {
        val remoteIds = accountModels.map { it.onlineAccountId.toLong() }
        val eligibleOnlineAccounts = onlineAccountModels.filter { it.statusCode == 10 && it.autoFetch == 0 }
        val eligibleIds = eligibleOnlineAccounts.map { it.id }
        val matchingIds = eligibleIds.filter { it in remoteIds }
        return matchingIds.isNotEmpty()
    }

    private fun markFetchOnlineAccount(onlineAccountId: Long) {
        val context = context
        if (context != null) {
            val settingRepository = SettingRepositoryHolder.getRepository(context)
            settingRepository.saveFetchOnlineAccountId(onlineAccountId)
        }
    }

    /**
     * Parses the state query parameter as a JSON object and copies each value with getString, so
     * numeric values arrive as strings. A JSONException is recorded in Crashlytics and yields
     * null.
     */
    private fun parseOAuthState(uri: Uri): Map<String?, Any>? {
        val params = HashMap<String?, Any>()
        try {
            val state = JSONObject(uri.getQueryParameter("state"))
            val keys = state.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                params[key] = state.getString(key)
            }
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            return null
        }
        return params
    }

    private fun showAccountMenu(view: View, onlineAccountModel: OnlineAccountModel) {
        // inputStatus 1 or 2 gets the reduced input-status menu, and every other value gets the
        // full action menu.
        when (onlineAccountModel.inputStatus) {
			1, 2 -> {
				showInputStatusMenu(view, onlineAccountModel)
			} else -> {
				showActionMenu(view, onlineAccountModel)
			}
        }
    }

    /**
     * autoFetch 0 leads to a confirmation dialog. Premium users, or the listed status codes, fetch
     * at once and log analytics; everyone else goes to the billing screen.
     */
    private fun handleAccountClick(onlineAccountModel: OnlineAccountModel) {
		val onlineAccountId = onlineAccountModel.id
		val registrationStatus = onlineAccountModel.statusCode
        if (onlineAccountModel.autoFetch == 0) {
            showDeleteConfirmDialog(onlineAccountId)
        } else if (premiumStatus.isEnableUpdateOnlineAccount || registrationStatus == 21 || registrationStatus == 22 || registrationStatus == 23 || registrationStatus == 24 || registrationStatus == 26 || registrationStatus == 27) {
			analyticsService!!.logOnlineAccountSettingsCard()
            viewModel!!.fetchOnlineAccount(onlineAccountId)
        } else {
			val context = context?: return
			@Suppress("DEPRECATION")
            startActivity(BillingPremiumActivity.createIntent(context, "update_manually_online_account_setting"))
        }
    }

    private fun showInputStatusMenu(view: View, onlineAccountModel: OnlineAccountModel) {
		val context = context?: return
		// Enabled only when autoFetch is 0 and inputStatus is 0; it decides whether the manual
		// fetch entry is first in buildMenuItems.
		val updateFetchNowEnabled = onlineAccountModel.autoFetch == 0 && onlineAccountModel.inputStatus == 0
		val onlineAccountId = onlineAccountModel.id
		val menuItems = buildMenuItems(onlineAccountModel, updateFetchNowEnabled)
		val popupMenu = PopupMenu(context, view, Gravity.RIGHT)
        for (i in menuItems.indices) {
            popupMenu.menu.add(0, 0, i, menuItems[i])
        }
        // The last entry, always the detail_challenge label, is tinted with the destructive color.
        val allMenuItem = popupMenu.menu.getItem(popupMenu.menu.size() - 1)
        setTitleColor(allMenuItem, ContextCompat.getColor(context, DrawableIds.destructive))
        // Commands map 0 to fetch, 1 to the connect screen, and everything else to the
        // official-site dialog.
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            var command = item.order
            // Without the manual fetch entry the remaining items start one position later
            if (!updateFetchNowEnabled) {
                // Example: labels [remove manual, detail_challenge] have orders 0 and 1, which
                // become commands 1 (connect screen) and 2 (official-site dialog).
                command++
            }
            when (command) {
				0 -> {
					viewModel!!.fetchOnlineAccount(onlineAccountId)
				}
				1 -> {
					openConnectActivity(onlineAccountId)
				} else -> {
					showOfficialSiteDialog(onlineAccountModel)
				}
			}
            true
        }
        popupMenu.show()
    }

    /**
     * Labels and actions are parallel arrays from createActionMenu, so an item's order indexes its
     * Runnable directly.
     */
    private fun showActionMenu(view: View, onlineAccountModel: OnlineAccountModel) {
		val actionMenu = createActionMenu(onlineAccountModel)
		val context = context?: return
		// When the account has no official website, both lists are empty and no menu is shown.
		val menuItems = actionMenu.labels ?: return
		val menuAction = actionMenu.actions ?: return
		if (menuItems.isEmpty()) return
		val popupMenu = PopupMenu(context, view, Gravity.RIGHT)
        for (i in menuItems.indices) {
            popupMenu.menu.add(0, 0, i, menuItems[i])
        }
        val allMenuItem = popupMenu.menu.getItem(popupMenu.menu.size() - 1)
        setTitleColor(allMenuItem, ContextCompat.getColor(context, DrawableIds.destructive))
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            val command = item.order
			menuAction[command].run()
            true
        }
        popupMenu.show()
    }

    /**
     * Both dismissal buttons call disconnectOnlineAccount3, with 0 for the positive button and 1
     * for the negative; the neutral button only closes. Nothing happens without an official
     * website.
     */
    private fun showOfficialSiteDialog(onlineAccount: OnlineAccountModel) {
		val activity: Activity = activity?: return
		val officialWebsite = onlineAccount.officialWebsite?: return
		AlertDialog.Builder(activity)
        .setTitle(R.string.title_disconnect_type)
        .setMessage(getString(R.string.official_site_auth_dialog_message, officialWebsite.name))
        .setPositiveButton(R.string.disconnect_account) { _, _ -> viewModel!!.disconnectOnlineAccount3(onlineAccount.id, 0) }
        .setNeutralButton(R.string.btn_cancel, null)
        .setNegativeButton(R.string.disconnect_approval) { _, _ -> viewModel!!.disconnectOnlineAccount3(onlineAccount.id, 1) }
        .show()
    }

    /**
     * The snackbar is anchored on input_reminder_layout and is skipped when the view no longer
     * exists.
     */
    private fun showSnackbar(resId: Int) {
		val view = view?: return
		@Suppress("DEPRECATION")
        val snackbar = Snackbar.make(view.findViewById(R.id.input_reminder_layout), resId, Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    /**
     * The span covers the whole title, replacing its color from the first character to the last.
     */
    private fun setTitleColor(menuItem: MenuItem, color: Int) {
		val spannable = SpannableString(menuItem.title)
        spannable.setSpan(ForegroundColorSpan(color), 0, spannable.length, 0)
        menuItem.title = spannable
    }

    /**
     * Confirming refreshes only the adapter's online accounts whose autoFetch is 1.
     */
    private fun showUpdateDialog() {
        @Suppress("DEPRECATION")
        val updateDialog = AlertDialog.Builder(requireContext())
			.setTitle(R.string.title_update_data)
			.setMessage(if (hasCardAccount) R.string.message_update_data else R.string.message_update_data_type)
			.setPositiveButton(R.string.start_update_data)
			{ _: DialogInterface?, _: Int ->
				val updateTargets = adapter!!.onlineAccounts.filter { it.autoFetch == 1 }
				viewModel!!.refreshPendingAccounts(updateTargets)
			}
			.setNegativeButton(R.string.btn_cancel, null)
		updateDialog.show()
    }

    /**
     * Writes the flag to default shared preferences and to the storage repository, redraws the
     * adapter, and then uploads "1" or "0" as read back from the repository through
     * SettingsUploadIntentService.
     */
    private fun setManageAccountEnabled(enabled: Boolean) {
		val sharedPreferences = PreferenceManager
			.getDefaultSharedPreferences(context)
        sharedPreferences.edit()
			.putBoolean("account_enabled", enabled)
			.apply()
        storageSettingRepository!!.setEnableManageAccount(enabled)
        adapter!!.setShowHiddenAccounts(enabled)
        adapter!!.notifyDataSetChanged()
		val bundle = Bundle()
		bundle.putString("account_flag", if (storageSettingRepository!!.isManageAccount()) "1" else "0")
		@Suppress("DEPRECATION")
        val claimUploadIntent = Intent(activity, SettingsUploadIntentService::class.java)
		claimUploadIntent.putExtra("user_info", bundle)
		@Suppress("DEPRECATION")
        activity?.startService(claimUploadIntent)
    }

    /**
     * Non-premium users are sent to billing with the "update_bank_setting" source instead of
     * seeing the update dialog.
     */
    private fun onUpdateClick() {
        if (premiumStatus.isEnableUpdateOnlineAccount) {
			analyticsService!!.logOnlineAccountSettingsFab()
            showUpdateDialog()
        } else {
			val context = context?: return
			@Suppress("DEPRECATION")
            startActivity(BillingPremiumActivity.createIntent(context, "update_bank_setting"))
        }
    }

    /**
     * Disconnect success reloads after 10 ms; failure has no feedback here.
     */
    private fun scheduleReload(result: ZaimViewModel.AccessStatus) {
        if (result.successFlag) {
            handler.postDelayed({
                viewModel!!.loadOnlineAccounts()
            }, 10)
        }
    }

    /**
     * On success the progress dialog is replaced by the completion dialog (id 2) and a reload
     * follows. On failure the failure dialog (id 1) is shown. If neither flag is set, the progress
     * dialog stays.
     */
    private fun showOAuthResult(result: ZaimViewModel.AccessStatus) {
        if (result.successFlag) {
            dialogHandler.sendDismiss("progress_dialog_tag")
            dialogHandler.sendGeneralDialog("oauth_finish_dialog_tag", 2, getString(R.string.connection_completed), getString(R.string.message_for_postponed_user_data_acquisition), android.R.string.ok)
            handler.postDelayed({
                viewModel!!.loadOnlineAccounts()
            }, 10)
        } else if (result.failureFlag) {
            dialogHandler.sendDismiss("progress_dialog_tag")
            dialogHandler.sendGeneralDialog("failure_dialog_tag", 1, null, getString(R.string.failure_to_connect_to_online_account), android.R.string.ok)
        }
    }

    /**
     * Success shows a toast and reloads, and failure shows a toast only.
     */
    private fun showAccessToast(result: ZaimViewModel.AccessStatus) {
        if (result.successFlag) {
			Toast.makeText(
				context, R.string.accept_erase,
				Toast.LENGTH_SHORT
			).show()
            handler.postDelayed({
                viewModel!!.loadOnlineAccounts()
            }, 10)
        } else if (result.failureFlag) {
			Toast.makeText(
				context, R.string.failed_erase,
				Toast.LENGTH_SHORT
			).show()
        }
    }

    /**
     * Refresh success shows a snackbar and reloads, and failure only shows the snackbar.
     */
    private fun showAccessSnackbar(result: ZaimViewModel.AccessStatus) {
        if (result.successFlag) {
            showSnackbar(R.string.accept_update_data)
            handler.postDelayed({
                viewModel!!.loadOnlineAccounts()
            }, 10)
        } else if (result.failureFlag) {
            showSnackbar(R.string.failed_update_data)
        }
    }


	/**
	 * Fetch success shows the hide_accepted snackbar and reloads; failure shows nothing.
	 */
	private fun showAccessSnackbarAlt(result: ZaimViewModel.AccessStatus) {
		if (result.successFlag) {
			showSnackbar(R.string.hide_accepted)
			handler.postDelayed({
				viewModel!!.loadOnlineAccounts()
			}, 10)
		}
	}

	/**
	 * Hide-security success reloads silently.
	 */
	private fun scheduleReloadOnAccess(result: ZaimViewModel.AccessStatus) {
		if (result.successFlag) {
			handler.postDelayed({
				viewModel!!.loadOnlineAccounts()
			}, 10)
		}
	}

	/**
	 * Hide-account success reloads silently.
	 */
	private fun scheduleReloadOnStatus(result: ZaimViewModel.AccessStatus) {
		if (result.successFlag) {
			handler.postDelayed({
				viewModel!!.loadOnlineAccounts()
			}, 10)
		}
	}

    /**
     * This runs on every online-account result, but removing the flag afterwards limits the
     * automatic refresh to the first load after newUpdateInstance(true).
     */
    private fun applyUpdateDataArgument() {
        val args = arguments
        if (args != null && args.getBoolean("update_data", false)) {
			val updateTargets = adapter!!.onlineAccounts.filter { it.autoFetch == 1 }
			viewModel!!.refreshPendingAccounts(updateTargets)
        }
        arguments?.remove("update_data")
    }

    private fun showFailureDialog(message: String) {
        dialogHandler.sendGeneralDialog("failure_dialog_tag", 1, null, message, android.R.string.ok)
    }

    /**
     * Load failures show a snackbar, while other outcomes of a load stay silent.
     */
    private fun showLoadFailure(result: ZaimViewModel.AccessStatus) {
        if (result.failureFlag) {
            showSnackbar(R.string.failed_to_load_servers)
        }
    }

    private fun setupWindowInsets() {
        val recyclerView = binding!!.recyclerView
        // The original padding and margin are captured once, so repeated inset passes do not
        // accumulate. For example, 16 px padding with a 48 px bottom inset stays 64 px on every
        // pass.
        val recyclerViewPadding = recyclerView.paddingBottom
        val toolbarParams = binding!!.toolbarLayout.layoutParams as? ViewGroup.MarginLayoutParams
        val toolbarBottomMargin = toolbarParams?.bottomMargin?: 0
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { _, windowInsets: WindowInsetsCompat ->
            val insets = InsetsUtils.toInsets(windowInsets)
			val targetRview = binding!!.recyclerView
			targetRview.setPadding(
				targetRview.paddingLeft,
				targetRview.paddingTop,
				targetRview.paddingRight,
				recyclerViewPadding + insets.bottom
			)
            // The toolbar is shifted above the system bars only for premium users.
            if (premiumStatus.isPremium()) {
				val params = binding!!.toolbarLayout.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = toolbarBottomMargin + insets.bottom
				binding!!.toolbarLayout.layoutParams = params
            }
            windowInsets
        }
    }

    /**
     * Builds parallel label and action lists in this order: manual fetch (unless onlyAuto),
     * auto-fetch toggle (when configurable), reconnect, official site (when a URL exists), then
     * detail_challenge, which always comes last and gets the destructive tint.
     */
    private fun createActionMenu(onlineAccountModel: OnlineAccountModel): SaveResult {
        val menuItemNames = ArrayList<String>()
        val menuAction = ArrayList<Runnable>()
		val officialWebsites = onlineAccountModel.officialWebsite ?: return SaveResult(
			menuItemNames.toTypedArray(),
			menuAction.toTypedArray()
		)
        if (!onlineAccountModel.onlyAuto) {
			menuItemNames.add(getString(R.string.fetch_update_manually))
			menuAction.add(Runnable { handleAccountClick(onlineAccountModel) })
		}
        val gson = Gson()
        val loginForm = gson.fromJson(officialWebsites.loginForm, OnlineAccountLoginForm::class.java)
        if (loginForm.userAutoFetchConfigurable) {
			val autoFetchEnabled = onlineAccountModel.userAutoFetch == 1
			val labelId = if (autoFetchEnabled) R.string.detail_erase else R.string.detail_instruction
			// Toggles the setting: a userAutoFetch of 1 sends 0 and any other value sends 1.
			val updateAutoFetchStatus = if (autoFetchEnabled) 0 else 1
			menuItemNames.add(getString(labelId))
			menuAction.add(Runnable { viewModel!!.updateAutoFetch(onlineAccountModel.id, updateAutoFetchStatus) })
        }
		menuItemNames.add(getString(R.string.reset_to_reconnect))
		menuAction.add(Runnable { openReconnectActivity(onlineAccountModel.id) })
		if (!TextUtils.isEmpty(officialWebsites.officialUrl)) {
			menuItemNames.add(getString(R.string.proceed_to_official_website))
			menuAction.add(Runnable {
				// The account id is stored so the next list load fetches it after the user returns
				// from the site.
				onLoginOperationListener!!.openUrl(officialWebsites.officialUrl)
				markFetchOnlineAccount(onlineAccountModel.id)
			})
		}
		menuItemNames.add(getString(R.string.detail_challenge))
		menuAction.add(Runnable { showOfficialSiteDialog(onlineAccountModel) })
        return SaveResult(menuItemNames.toTypedArray(), menuAction.toTypedArray())
    }

    /**
     * Label order must match the command mapping in showInputStatusMenu: optional manual fetch,
     * then a manual-removal label for inputStatus 1 or 2, then detail_challenge.
     */
    private fun buildMenuItems(
		onlineAccountModel: OnlineAccountModel,
		updateFetchNowEnabled: Boolean
	): Array<String> {
        val labels = ArrayList<String>()
        if (updateFetchNowEnabled) {
			labels.add(getString(R.string.fetch_update_manually))
        }
		val enableManual = onlineAccountModel.inputStatus
		if (enableManual == 1) {
			labels.add(getString(R.string.remove_manual_element))
		} else if (enableManual == 2){
			labels.add(getString(R.string.remove_balance_manual_element))
		}
		labels.add(getString(R.string.detail_challenge))
        return labels.toTypedArray<String>()
    }

    /**
     * The positive button calls fetchOnlineAccount for the id, and cancel closes the dialog;
     * nothing appears without an activity.
     */
    private fun showDeleteConfirmDialog(onlineAccountId: Long) {
		val context = activity?: return
		AlertDialog.Builder(context)
        .setTitle(R.string.confirmation_dialog_title_disconnect_service)
        .setMessage(R.string.confirmation_test_disconnect_account)
		.setPositiveButton(R.string.detail_description_for_securities){ _: DialogInterface?, _: Int ->
			viewModel!!.fetchOnlineAccount(onlineAccountId)
		}
        .setNegativeButton(R.string.btn_cancel, null)
        .show()
    }

    /**
     * While blocked it intercepts every touch on the list, and its empty onTouchEvent consumes
     * them, so rows cannot be tapped during a load.
     */
    private inner class TouchInterceptor : RecyclerView.OnItemTouchListener {
        private var interceptTouches = false
        fun block() {
            interceptTouches = true
        }

        fun unblock() {
            interceptTouches = false
        }

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            return interceptTouches
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    companion object {
		/**
		 * Kept distinct from dialog ids 1 and 2 so that onPositiveButtonClick can tell the hide
		 * dialogs apart.
		 */
		private const val SECURITY_HIDE_DIALOG = 3
		private const val POINT_HIDE_DIALOG = 4
		// When set, OAuth arguments are handled even after the fragment is recreated
		private var activeSession: Flow2? = null

		/**
		 * The Uri is read back in handleOAuthArguments under the same "oauth_data" key.
		 */
		fun newOAuthInstance(oauthData: Uri): OnlineAccountStatusFragment {
            val bundle = Bundle()
            bundle.putParcelable("oauth_data", oauthData)
            val fragment = OnlineAccountStatusFragment()
            fragment.arguments = bundle
            return fragment
        }

		/**
		 * applyUpdateDataArgument reads the "update_data" flag once and then removes it.
		 */
		fun newUpdateInstance(updateData: Boolean): OnlineAccountStatusFragment {
            val fragment = OnlineAccountStatusFragment()
            val bundle = Bundle()
            bundle.putBoolean("update_data", updateData)
            fragment.arguments = bundle
            return fragment
        }
    }
}
