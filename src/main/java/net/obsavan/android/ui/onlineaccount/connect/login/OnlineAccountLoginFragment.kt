/*
 * Shows a login form for an external website account and submits it, either to connect a new
 * account or to update the credentials of an existing one. The fragment is built with a website id
 * or an online account id, and onViewCreated picks the load path from websiteId; each path stores
 * the loaded WebsiteModel and pushes it into LoginFormAdapter. Adapter button actions come back
 * through onSubmit, which routes to OAuth, to validation and submission, or to URLs opened by the
 * host's OnActionListener. Rx work subscribes on the io scheduler, is delivered on the main
 * thread, and is held in compositeDisposable until onDestroy. A successful submission ends by
 * starting OnlineAccountConnectingActivity or by showing a success dialog, and then finishes the
 * activity.
 */
package net.obsavan.android.ui.onlineaccount.connect.login

import alert.ContextHelper
import alert.CustomTabsHelper
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.component1
import androidx.core.graphics.component3
import androidx.core.graphics.component4
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.crashlytics
import app.storage.getSystemBarInsets
import app.viewmodel2.MainViewModelFactory
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.WebsiteRepositoryProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.model.WebsiteModel
import net.obsavan.android.data.network.entity.OnlineAccountLoginForm.LoginField
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.WebsiteRepository
import net.obsavan.android.data.source.remote.entity.OnlineAccountIdOnlyRemoteEntity
import net.obsavan.android.helper.AnalyticsHelper
import net.obsavan.android.services.ProxyServerIntentService
import net.obsavan.android.ui.main.MainActivity
import net.obsavan.android.ui.onlineaccount.OnlineAccountConnectingActivity
import net.obsavan.android.ui.onlineaccount.connect.login.LoginFormAdapter.ErrorType
import org.json.JSONException
import org.json.JSONObject
import resources.R
import app.review.SettingAccountViewModel

class OnlineAccountLoginFragment : Fragment(), LoginFormAdapter.OnActionSubmitListener {
    /**
     * Set only through newInstance. A positive value selects the new-connection path in
     * onViewCreated, submitCredentials and buildParams; zero, the default when the argument is
     * absent, selects the edit path keyed by onlineAccountId.
     */
    private var websiteId: Long = 0
    /**
     * A positive value puts the adapter into edit mode and adds "id" to the request params.
     */
    private var onlineAccountId: Long = 0
    private lateinit var onlineAccountRepository: OnlineAccountRepository
    private lateinit var websiteRepository: WebsiteRepository
    /**
     * Null until a load succeeds. submitForm does nothing while it is null, and buildParams
     * depends on it being set.
     */
    private var website: WebsiteModel? = null
    /**
     * Website ids of the accounts the user already has. It is filled only on the new-connection
     * path and lets validateAndSubmit ask for confirmation before connecting a website the user
     * already has an account for.
     */
    private var websiteIds: List<Long> = listOf()
    private lateinit var adapter: LoginFormAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var compositeDisposable: CompositeDisposable
    private var onActionListener: OnActionListener? = null
    private lateinit var customTabsHelper: CustomTabsHelper
    /**
     * When true, submitForm records the website and tutorial state in viewModel, and finishLogin
     * opens MainActivity afterwards.
     */
    private var fromTutorial: Boolean = false
    /**
     * Read only on the edit path. It decides whether fetchProxyAndContinue opens the connecting
     * screen or shows the success dialog.
     */
    private var fromConnecting: Boolean = false
    /**
     * Created lazily on first access; the factory needs the activity's application, so it must not
     * be touched before attach.
     */
    private val viewModel by viewModels<SettingAccountViewModel> { createViewModelFactory() }

    companion object {
        /**
         * The keys must match those read in onCreate. online_account_id is left unset, so it reads
         * as 0 there.
         */
        fun newInstance(websiteId: Long, fromTutorial: Boolean): OnlineAccountLoginFragment =
            OnlineAccountLoginFragment().apply {
                arguments = Bundle().apply {
                    putLong("website_id", websiteId)
                    putBoolean("from_tutorial", fromTutorial)
                }
            }

        /**
         * website_id is left unset and reads as 0, so onViewCreated takes the loadOnlineAccount
         * path.
         */
        fun newInstanceForOnlineAccount(
            onlineAccountId: Long,
            fromConnecting: Boolean,
            fromTutorial: Boolean
        ): OnlineAccountLoginFragment =
            OnlineAccountLoginFragment().apply {
                arguments = Bundle().apply {
                    putLong("online_account_id", onlineAccountId)
                    putBoolean("from_connecting", fromConnecting)
                    putBoolean("from_tutorial", fromTutorial)
                }
            }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The attaching context must implement OnActionListener, so a wrong host fails here rather
        // than later when a URL or tutorial is requested.
        if (context is OnActionListener) {
            onActionListener = context
        } else {
            throw ClassCastException("${requireActivity().localClassName} must implement OnActionListener.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Firebase.crashlytics.log("D/OnlineAccountLoginFragment onCreate")
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults of 0 and false, which sends
        // onViewCreated down the edit path with id 0.
        arguments?.let {
            websiteId = it.getLong("website_id", 0L)
            onlineAccountId = it.getLong("online_account_id", 0L)
            fromTutorial = it.getBoolean("from_tutorial", false)
            fromConnecting = it.getBoolean("from_connecting", false)
        }
        onlineAccountRepository = OnlineAccountProvider.get(requireContext())
        websiteRepository = WebsiteRepositoryProvider.getWebsiteRepository(requireContext())
        customTabsHelper = CustomTabsHelper(requireContext())
        customTabsHelper.bind()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_register_website, container, false)
        // recyclerView must be assigned here before onViewCreated, because applyWindowInsets reads
        // its padding.
        setupRecyclerView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before any inset dispatch, so the padding it captures is the layout's original
        // padding.
        applyWindowInsets(view)
        // Every load and submit subscription made for this view is added here.
        compositeDisposable = CompositeDisposable()
        // A positive websiteId loads the website together with the user's accounts; otherwise the
        // existing account is loaded by onlineAccountId.
        when {
            websiteId > 0 -> loadWebsiteAndAccounts()
            else -> loadOnlineAccount()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    override fun onDestroyView() {
        customTabsHelper.unbind()
        super.onDestroyView()
    }

    /**
     * Action strings come from LoginFormAdapter. An unrecognised string does nothing, because the
     * when has no else branch.
     */
    override fun onSubmit(action: String) {
        when (action) {
            "submit" -> submitForm(isOauth = false)
            "oauth_submit" -> submitForm(isOauth = true)
            "show_details" -> onActionListener?.openUrl(Constants.QUESTION_875_URL)
            "open_term" -> onActionListener?.openUrl(Constants.AGGREGATION_URL)
            "open_privacy" -> onActionListener?.openUrl("https://company.example/service-privacypolicy")
            "tutorial_dialog" -> onActionListener?.showTutorial()
            "show_real_estate_readme" -> {
                // The format string takes websiteId as its only argument.
                onActionListener?.openUrl(String.format(Constants.REAL_ESTATE_FORMAT_URL, websiteId))
            }
        }
    }

    private fun setupRecyclerView(view: View) {
        // Edit mode is on exactly when an existing account id was passed in.
        adapter = LoginFormAdapter(isEditMode = onlineAccountId > 0, this)
        recyclerView = view.findViewById<RecyclerView>(R.id.list_loans_container).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@OnlineAccountLoginFragment.adapter
            scrollToPosition(0)
        }
    }

    private fun loadWebsiteAndAccounts() {
        val website = websiteRepository
            .fetchWebsite(websiteId = websiteId)
            .subscribeOn(Schedulers.io())
            .toObservable()
        val onlineAccounts = onlineAccountRepository
            .fetchOnlineAccounts()
            .subscribeOn(Schedulers.io())
            .toObservable()
        // Both sources subscribe on io and run in parallel. zip emits one pair after both have
        // produced a value; if either fails, the error handler runs instead and no pair is
        // delivered.
        Observable.zip(website, onlineAccounts, ::combineWebsiteAccounts)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::onWebsiteAccountsLoaded,
                ::ignoreWebsiteAccountsError
            ).also { compositeDisposable.add(it) }
    }

    private fun combineWebsiteAccounts(
        website: WebsiteModel,
        onlineAccount: List<OnlineAccountModel>
    ): Pair<WebsiteModel, List<OnlineAccountModel>> = website to onlineAccount

    private fun onWebsiteAccountsLoaded(pair: Pair<WebsiteModel, List<OnlineAccountModel>>) {
        val (website, onlineAccounts) = pair
        this.website = website
        setActionBarTitle(website.name)
        // Converted to Long so that validateAndSubmit can compare the ids with the Long websiteId
        // through contains.
        websiteIds = onlineAccounts.map { it.websiteId.toLong() }
        updateAdapterWebsite()
    }

    private fun ignoreWebsiteAccountsError(error: Throwable) {
        showLoadError(error)
    }

    /**
     * Records the exception to Crashlytics, then shows its localized message. The OK button has no
     * handler and only dismisses the dialog.
     */
    private fun showLoadError(error: Throwable) {
        Firebase.crashlytics.recordException(error)
        AlertDialog.Builder(requireContext())
            .setMessage(error.localizedMessage)
            .setNegativeButton(R.string.general_ok, null)
            .show()
    }

    private fun loadOnlineAccount() {
        onlineAccountRepository.fetchOnlineAccount(onlineAccountId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // officialWebsite may be null. In that case website stays null, the title is
                    // cleared, the adapter is not updated, and later submits return early.
                    website = it.officialWebsite
                    setActionBarTitle(it.officialWebsite?.name)
                    updateAdapterWebsite()
                },
                ::ignoreOnlineAccountError
            ).also { compositeDisposable.add(it) }
    }

    private fun ignoreOnlineAccountError(error: Throwable) {
        showLoadError(error)
    }

    /**
     * Does nothing when the host is not an AppCompatActivity or has no support action bar.
     */
    private fun setActionBarTitle(title: String?) = (activity as? AppCompatActivity)
        ?.supportActionBar
        ?.also { it.title = title }

    private fun updateAdapterWebsite() = website?.let { adapter.updateWebsite(it) }


    /**
     * The early return also covers the OAuth path, since buildParams dereferences website.
     */
    private fun submitForm(isOauth: Boolean) {
        if (website == null) return
        // The view model's login state is cleared before every attempt, including attempts that
        // fail validation.
        viewModel.clearLoginState()
        if (fromTutorial) {
            // On the edit path websiteId is 0, so 0 is stored here.
            viewModel.setWebsiteId(websiteId.toInt())
            viewModel.markTutorial()
        }
        if (isOauth) openOauthPage()
        else validateAndSubmit()
    }

    /**
     * Does nothing when the adapter has no auth URL. The params are serialized to JSON and joined
     * after "?state=" by plain concatenation, e.g. "…/auth?state={"website_id":"12",…}".
     */
    private fun openOauthPage() {
        val url = adapter.authUrl
        if (url.isNullOrEmpty()) return
        val params = buildParams().toJsonString()
        when (websiteId) {
            // This website's OAuth page is opened with a plain link instead of a custom tab
            4681L -> ContextHelper(requireContext()).openUrl(null, "$url?state=$params")
            else -> ContextHelper(requireContext()).openUrl(customTabsHelper, "$url?state=$params")
        }
    }

    private fun validateAndSubmit() {
        val loginFields = adapter.loginFields
        val inputDataMap = adapter.fieldValues
        // The adapter receives the result before anything else, so it can mark the offending
        // fields.
        val errorType = validateFields(loginFields, inputDataMap)
        adapter.updateErrorType(errorType)
        if (errorType != ErrorType.NONE) {
            // Setting the same adapter again makes the RecyclerView rebind all its rows, which
            // redraws the fields with the new error state.
            recyclerView.adapter = adapter
            showFailureDialog()
        } else if (websiteIds.isNotEmpty() && websiteIds.contains(websiteId)) showRetryDialog(inputDataMap)
        else submitCredentials(inputDataMap)
    }

    /**
     * The positive button submits the same map that was validated; cancel leaves the form as it
     * is.
     */
    private fun showRetryDialog(inputDataMap: Map<String, String>) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.change_to_official_website)
            .setMessage(
                getString(R.string.wish_update_account, website?.name ?: "")
            )
            .setPositiveButton(R.string.register) { _, _ ->
                submitCredentials(
                    inputDataMap
                )
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .show()
    }

    /**
     * The form values become the JSON credentials string, and the params travel separately. A
     * positive websiteId connects a new account; otherwise the existing account's login info is
     * updated.
     */
    private fun submitCredentials(inputDataMap: Map<String, String>) {
        val params: MutableMap<String, String> = buildParams()
        val credentials = inputDataMap.toJsonString()
        when {
            websiteId > 0 -> connectAccount(credentials, params)
            else -> updateLoginInfo(credentials = credentials, params = params)
        }
    }
    private fun updateLoginInfo(credentials: String, params: Map<String, String>) {
        onlineAccountRepository
            .updateOnlineAccountLoginInfo(onlineAccountId, credentials, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // This runs only on success. A failure is reported by showLoadError.
                fetchProxyAndContinue()
            }, ::showLoadError)
            .also { compositeDisposable.add(it) }
    }

    /**
     * After the update, asks the server to fetch the account. If the response carries a proxy,
     * ProxyServerIntentService is started with its url and key. Errors here are only recorded to
     * Crashlytics, and no dialog is shown.
     */
    private fun fetchProxyAndContinue() {
        onlineAccountRepository
            .requestOnlineAccountFetch(onlineAccountId, 1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response ->
                    response.proxy?.let { proxy ->
                        val intent = ProxyServerIntentService.newIntent(requireContext(), proxy.url, proxy.key)
                        requireActivity().startService(intent)
                    }
                    // Coming from the connecting screen returns to it for this account and closes
                    // this activity; otherwise the user sees the success dialog, which finishes
                    // the activity on dismiss.
                    if (fromConnecting) {
                        val intent = OnlineAccountConnectingActivity.newIntent(requireContext(), onlineAccountId, fromTutorial)
                        startActivity(intent)
                        requireActivity().finish()
                    }
                    else onSuccessDialog()
                },
                Firebase.crashlytics::recordException
            ).also {
                compositeDisposable.add(it)
            }
    }

    // A single empty optional field is tolerated; a second one, or any empty required field, is an error
    private fun validateFields(
        loginFields: List<LoginField>,
        inputDataMap: Map<String, String>
    ): ErrorType {
        // Fields are checked in list order, and return inside the inline forEach leaves
        // validateFields itself. Example: with required A and optional B and C, the map {A="x"}
        // marks B and then returns OPTIONAL at C. {A="x", C="y"} gives NONE, and {B="y"} returns
        // NORMAL at A. A required field that comes after two empty optional fields yields
        // OPTIONAL.
        var isAlreadyErrorOptional = false
        loginFields.forEach { loginField ->
            when (inputDataMap[loginField.name].isNullOrEmpty()) {
                true -> {
                    when (loginField.isOptional) {
                        false -> return ErrorType.NORMAL
                        true -> {
                            if (!isAlreadyErrorOptional) isAlreadyErrorOptional = true
                            else return ErrorType.OPTIONAL
                        }
                    }
                }
                false -> {}
            }
        }
        return ErrorType.NONE
    }

    private fun finishLogin() {
        // The result is set before finish, so the caller receives RESULT_OK.
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
        when (fromTutorial) {
            true -> {
                // In tutorial mode MainActivity is started as the next screen.
                startActivity(MainActivity.newIntent(requireContext()))
            }

            false -> {}
        }
    }

    private fun showFailureDialog() {
        AnalyticsHelper.logOnlineAccountConnect(Firebase.analytics, "failed")
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.input_error)
            .setMessage(R.string.check_login_field)
            .setNegativeButton(R.string.general_ok, null)
            .show()
    }

    private fun onSuccessDialog() {
        // The success event is logged when the dialog is built, not when it is dismissed.
        AnalyticsHelper.logOnlineAccountConnect(Firebase.analytics, "success")

        // The dismiss listener also fires for back presses or outside touches, so any dismissal
        // finishes the login.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.check_account_reflected)
            .setMessage(R.string.wait_sync)
            .setNegativeButton(R.string.general_ok, null)
            .setOnDismissListener {
                // Pressing OK dismisses the dialog, so finishLogin runs once from here.
                finishLogin()
            }
            .show()
    }

    /**
     * Success goes to onAccountConnected and failure to showLoadError.
     */
    private fun connectAccount(credentials: String, params: MutableMap<String, String>) {
        onlineAccountRepository.connectOnlineAccountCall(
            loginCredentials = credentials,
            options = params
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ::onAccountConnected,
                ::showLoadError
            ).also { compositeDisposable.add(it) }
    }

    private fun onAccountConnected(entity: OnlineAccountIdOnlyRemoteEntity) {
        // The new account's id comes from the server response; the local name shadows the
        // fragment's onlineAccountId field.
        val onlineAccountId = entity.onlineAccountIdOnly.id
        val intent = OnlineAccountConnectingActivity.newIntent(requireContext(), onlineAccountId, fromTutorial)
        startActivity(intent)
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    /**
     * website_id comes from the loaded website rather than the websiteId field, so on the edit
     * path it is the official website's id. Example: the new-connection path yields {website_id,
     * start_date}, and the edit path yields {website_id, id}.
     */
    private fun buildParams(): MutableMap<String, String> = hashMapOf<String, String>().apply {
        // This throws if website has not loaded yet, or if the load failed. submitForm returns
        // early while website is null.
        put("website_id", website!!.id.toString())
        // start_date is sent only when connecting a new account, formatted with the date format
        // string resource.
        if(websiteId > 0) put("start_date", adapter.startDate.toString(getString(R.string.friendly_amex_date_format)))
        if (onlineAccountId > 0) put("id", onlineAccountId.toString())
    }

    /**
     * Each entry is put as a JSON string value, e.g. {"a"="1"} becomes {"a":"1"}. An entry whose
     * put throws JSONException is skipped, and the rest are kept.
     */
    private fun Map<String, String>.toJsonString(): String =
        JSONObject().apply {
            forEach { (key, value) ->
                try {
                    put(key, value)
                } catch (e: JSONException) {
                }
            }
        }.toString()
    /**
     * Must be implemented by the host; onAttach enforces this.
     */
    interface OnActionListener {
        fun openUrl(urlString: String?)
        fun showTutorial()
    }

    private fun createViewModelFactory(): MainViewModelFactory {
        val application = requireActivity().application
        // The cast assumes the application class is ZaimApplication; any other class throws
        // ClassCastException.
        return MainViewModelFactory.getInstance(application as ZaimApplication)
    }
    /**
     * The base padding is captured once, so each inset dispatch adds to the original value instead
     * of piling up. Example: a base bottom of 16 and a bottom inset of 48 give 64 every time.
     */
    private fun applyWindowInsets(view: View) {
        val paddingTop = recyclerView.paddingTop
        val paddingBottom = recyclerView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { view, insets ->
            this@OnlineAccountLoginFragment.recyclerView.applyInsetsToRecyclerView(paddingTop, paddingBottom, view, insets)
        }
    }

    private fun RecyclerView.applyInsetsToRecyclerView(
        paddingTop: Int,
        paddingBottom: Int,
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Left, right and bottom insets are used; the top inset is ignored, and the original top
        // padding is kept.
        val (left, _, right, bottom) = insets.getSystemBarInsets().let { arrayOf(it.left, it.top, it.right, it.bottom) }
        recyclerView.setPadding(left, paddingTop, right, paddingBottom + bottom)
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }


}
