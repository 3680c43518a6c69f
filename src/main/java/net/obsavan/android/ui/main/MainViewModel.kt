/*
 * Acts as the view model behind the main screen: the UI calls its methods, and it answers through
 * LiveData fields, two StateFlows and two SharedFlows that the UI observes. Most methods save or
 * read one setting or log one analytics event, and many fetch their repository from a provider on
 * every call. refreshData is the main data path: after a delay it loads notification,
 * questionnaire and linked-account counts in parallel, publishes them to syncState, and derives
 * the drawer badge flags in uiState from them and from refreshRequested. Popups are gated by
 * canShowPopup, which checkPopupConditions uses up and enablePopup turns back on. Billing setup,
 * purchase registration and OAuth sign-in each run in viewModelScope and report back through
 * homeDialogData or the event flows.
 */
package net.obsavan.android.ui.main

import home.analytics.logNpsDialogShow
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cleanup.DuplicateCleaner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.LoginFlow
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CustomizeSettingModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.NotificationRepository
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.PremiumRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.dialog.UpdateOnlineAccountTrialCampaignDialogFragment
import net.obsavan.android.ui.popup.Popup
import net.obsavan.android.ui.popup.PopupConditionChecker
import app.onboarding2.logShowCoachMarkOnHistory
import app.onboarding2.logShowCompleteDialog
import app.onboarding2.logShowFirstHistoryDialog
import app.onboarding2.logShowMoreOnlineAccountDialog
import app.onboarding2.logTapCoachMarkOnHistory
import app.onboarding2.logTapCompleteDialog
import app.onboarding2.logTapFirstHistoryDialog
import app.onboarding2.logTapNegativeMoreOnlineAccountDialog
import app.onboarding2.logTapPositiveMoreOnlineAccountDialog
import org.joda.time.DateTime
import app.preferences.HolidayCache
import premium.PremiumRefresher
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.NotificationRepositoryProvider
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.PlaceRepositoryFactory
import app.repository.provider.PremiumProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import app.res.ResourceIds2
import app.settings.CalendarRepository2
import app.ui.state.DrawerBadgeState
import app.ui.state.NotificationCounts
import analytics2.AnalyticsEvent
import analytics2.AnalyticsTracker
import alert.PremiumStatusReporter
import app.preferences.DateUtils
import kotlinx.coroutines.async
import net.obsavan.android.helper.AnalyticsHelper

/**
 * Some repositories come in through the constructor and are used directly by the feedback, badge
 * and purchase code, while the other methods look theirs up from providers at call time.
 */
class MainViewModel(
        application: ZaimApplication,
        private val premiumRepository: PremiumRepository,
        private val userRepository: UserRepository,
        private val moneyRepository: MoneyRepository,
        private val settingRepository: SettingRepository,
        storageSettingRepository: StorageSettingRepository,
        holidayUtils: HolidayCache,
        private val analyticsService: AnalyticsService
) : AndroidViewModel(application) {

    data class PaymentWithTerm(@JvmField var startDate: DateTime, @JvmField var endDate: DateTime, @JvmField var payment: Double)

    private val zaimApplication: ZaimApplication = application
    /**
     * Gives loadMonthlyFeedback and loadWeeklyFeedback the period boundaries they use.
     */
    private val holidayHelper = CalendarRepository2(storageSettingRepository, holidayUtils)
    /**
     * Used only by handleOAuthResult, which turns an OAuth result intent into a login result.
     */
    private val jobHolder = LoginFlow()
    /**
     * Starts true, so the first checkPopupConditions call may show a popup; every call then sets
     * it to false until enablePopup sets it back to true.
     */
    private var canShowPopup = true
    /**
     * refreshData waits this long before its first load, and it drops to 0 only after a load
     * succeeds, so a failed load keeps the 800 ms wait for the next attempt.
     */
    private var delayMillis = 800L
    /**
     * Set only by markPopupVisible and never set back to false here, so once it is set every later
     * badge state from refreshData or resetSyncState shows isError.
     */
    private var refreshRequested = false

    private val _trialCampaignData = MutableLiveData<Boolean>()
    val trialCampaignData: LiveData<Boolean> get() = _trialCampaignData
    private val _homeDialogData = MutableLiveData<Boolean>()
    val homeDialogData: LiveData<Boolean> get() = _homeDialogData
    private val _badgeCountData = MutableLiveData<Boolean>()
    val badgeCountData: LiveData<Boolean> get() = _badgeCountData
    private val _weeklyFeedbackData = MutableLiveData<PaymentWithTerm?>()
    val weeklyFeedbackData: LiveData<PaymentWithTerm?> get() = _weeklyFeedbackData
    private val _monthlyFeedbackData = MutableLiveData<PaymentWithTerm?>()
    val monthlyFeedbackData: LiveData<PaymentWithTerm?> get() = _monthlyFeedbackData

    private val syncState = MutableStateFlow(NotificationCounts())
    val syncStateFlow = syncState.asStateFlow()

    private val uiState = MutableStateFlow(DrawerBadgeState())
    val uiStateFlow = uiState.asStateFlow()

    /**
     * MutableSharedFlow with no replay or buffer: emit suspends until collectors receive the
     * value, and a value emitted while nobody collects is lost.
     */
    private val navigationEvents = MutableSharedFlow<Int>()
    val navigationEventsFlow = navigationEvents.asSharedFlow()

    /**
     * Carries string resource ids, such as ResourceIds2.oauthSignInError, for the UI to show.
     */
    private val errorEvents = MutableSharedFlow<Int>()
    val errorEventsFlow = errorEvents.asSharedFlow()

    private val _popupData = MutableLiveData<Popup?>(null)
    val popupData: LiveData<Popup?> get() = _popupData

    /**
     * Only logs an analytics event through analyticsService; no count or flow is changed.
     */
    fun clearNotificationCount() {
        analyticsService.logTapNegativeMoreOnlineAccountDialog()
    }

    /**
     * Logs the tap event right away, then clears the first-account-linked setting for userId in a
     * coroutine, so the launched Job may finish after this returns.
     */
    fun clearFirstAccountLinked(userId: Int) = viewModelScope.launch {
        analyticsService.logTapFirstHistoryDialog()
        val settingRepo = SettingRepositoryHolder.getRepository(zaimApplication)
        settingRepo.clearFirstAccountLinked(userId)
    }

    /**
     * The registration check uses the application's current user id, while the onboarding check
     * and the logged event use the userId passed in.
     */
    fun checkOnboarding(userId: Int) {
        viewModelScope.launch {
            // Check if onboarding is done
            val settingRepo = SettingRepositoryHolder.getRepository(zaimApplication)
            val isInOnboarding = settingRepo.isInOnboarding(userId)

            // The UserRegistration event is sent only when both hold: the user is after
            // registration and onboarding is not in progress.
            if (isAfterRegistration2() && !isInOnboarding) AnalyticsTracker.logEvent(AnalyticsEvent.UserRegistration(userId.toLong()))
        }
    }

    fun resetHomeDialog() {
        // postValue, so this works from any thread and the false value reaches observers later on
        // the main thread.
        _homeDialogData.postValue(false)
    }

    fun savePremiumLpShown(userId: Int) {
        viewModelScope.launch {
            val settingRepo = SettingRepositoryHolder.getRepository(zaimApplication)
            settingRepo.savePremiumLPAfterOnboardingShown(userId)
        }
    }

    fun saveDuplicateChargeDialogTime() {
        // Stores the current wall-clock time in milliseconds, synchronously on the caller's
        // thread.
        SettingRepositoryHolder.getRepository(zaimApplication).setDuplicateChargeDialogShowTime(System.currentTimeMillis())
    }

    /**
     * A new BillingClient is built and connected on each call; pending purchases are enabled for
     * one-time products.
     */
    fun initBilling() {
        val billingClient = BillingClient.newBuilder(zaimApplication)
                .setListener { billingResult: BillingResult, list: List<Purchase>? ->
                    onPurchasesUpdated(billingResult, list)
                }
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {}
            // The setup result and the client are passed to acknowledgePurchasesLauncher in
            // viewModelScope, so this runs only once the connection attempt has finished.
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                viewModelScope.launch { acknowledgePurchasesLauncher(billingResult, billingClient) }
            }
        })
    }

    /**
     * Clears only the monthly feedback value, despite the name; it uses setValue and so must be
     * called on the main thread.
     */
    fun resetPopupData() {
        _monthlyFeedbackData.value = null
    }

    fun resetWeeklyFeedbackData() {
        _weeklyFeedbackData.value = null
    }

    /**
     * The saved id is always removed, even when the argument wins. For example, with 42 passed
     * this returns 42 and the saved id is lost; with 0 or a negative id it returns the saved one.
     */
    fun consumeNotifyOnlineAccountId(onlineAccountId: Long): Long {
        val savedOnlineAccountId = SettingRepositoryHolder.getRepository(zaimApplication).notifyOnlineAccountId
        SettingRepositoryHolder.getRepository(zaimApplication).removeNotifyOnlineAccountId()

        return when {
            onlineAccountId > 0 -> onlineAccountId
            else -> savedOnlineAccountId
        }
    }

    fun saveDefaultBalanceLabel() {
        SettingRepositoryHolder.getRepository(zaimApplication).saveAnalyzeBalanceDefaultPageLabel("account")
    }

    /**
     * Check popup conditions
     */
    fun checkPopupConditions(userId: Int, tabScreen: PopupConditionChecker.TabScreen, isCreateSuccess: Boolean, isFromNavigation: Boolean, isFromBannerTabPosition: Boolean) {
        // A new PopupConditionChecker is built on every call with repositories scoped to userId.
        viewModelScope.launch {
            val popupConfigChecker = PopupConditionChecker(
                zaimApplication,
                SettingRepositoryHolder.getRepository(zaimApplication),
                UserRepositoryProvider.getUserRepository(zaimApplication),
                PremiumProvider.get(zaimApplication),
                CourseRepositoryProvider.get(zaimApplication, userId),
                CalendarRepository2(StorageSettingRepositoryProvider.get(zaimApplication), HolidayCache.fromContext(zaimApplication)),
                MoneyRepositoryProvider.get(zaimApplication, userId),
                AccountRepositoryFactory.get(zaimApplication, userId)
            )

            // The current canShowPopup value is passed in and then set to false whatever the
            // result, so only the first call after enablePopup sees true.
            val popup = popupConfigChecker.checkPopup(userId, tabScreen, isCreateSuccess, isFromNavigation, isFromBannerTabPosition, canShowPopup)
            canShowPopup = false
            // Only a non-null popup is posted; a null result leaves the previous popupData value
            // as it is.
            popup?.let { _popupData.postValue(it) }
        }
    }

    fun saveAnalyzeDefaultTab(tabPosition: Int) {
        SettingRepositoryHolder
                .getRepository(zaimApplication)
                .saveAnalyzeDefaultTabPosition(tabPosition)
    }

    /**
     * A read-once flag: a true value is returned once and reset to false, so the next call returns
     * false until something sets it again. The same pattern is used by
     * consumeOnlineAccountPageFlag and consumeUnreadOnlineHistoryFlag.
     */
    fun consumeNotificationPageFlag(): Boolean {
        val flag = SettingRepositoryHolder
                .getRepository(zaimApplication)
                .getShowNotificationPageFlag()

        if (flag) SettingRepositoryHolder
                .getRepository(zaimApplication)
                .saveShowNotificationPageFlag(false)
        return flag
    }

    /**
     * Makes sure a theme key is saved, then syncs it to customizeSettingModel.theme. Example: if
     * the stored key is empty and the model says "default", the default is saved and the callback
     * is not called; if the model has any other key, that key replaces the default and the
     * callback runs.
     */
    fun applyThemeSetting(userId: Int, customizeSettingModel: CustomizeSettingModel, onCustomizedSettingChanged: () -> Unit) {
        val key = SettingRepositoryHolder
                .getRepository(zaimApplication)
                .getThemeSetting(userId)

        if (key.isEmpty()) {
            SettingRepositoryHolder
                    .getRepository(zaimApplication)
                    .saveThemeSetting(userId, DEFAULT_THEME_KEY)
        }

        // Read again rather than reusing key, so that a default saved just above is the value
        // compared.
        val newKey = SettingRepositoryHolder
                .getRepository(zaimApplication)
                .getThemeSetting(userId)

        if (newKey != customizeSettingModel.theme) {
            SettingRepositoryHolder
                    .getRepository(zaimApplication)
                    .saveThemeSetting(userId, customizeSettingModel.theme)

            onCustomizedSettingChanged()
        }
    }

    fun consumeOnlineAccountPageFlag(): Boolean {
        val flag = SettingRepositoryHolder
                .getRepository(zaimApplication)
                .getShowOnlineAccountPageFlag()

        if (flag) SettingRepositoryHolder
                .getRepository(zaimApplication)
                .saveShowOnlineAccountPageFlag(false)

        return flag
    }

    fun markGdprDialogShown() {
        SettingRepositoryHolder
                .getRepository(zaimApplication)
                .saveIsShowedGdprDialog()
    }

    fun consumeUnreadOnlineHistoryFlag(): Boolean {
        val flag = SettingRepositoryHolder
                .getRepository(zaimApplication)
                .getShowUnreadOnlineHistoryPageFlag()

        if (flag) SettingRepositoryHolder
                .getRepository(zaimApplication)
                .saveShowUnreadOnlineHistoryPageFlag(false)

        return flag
    }

    fun saveLatestVersion2(latestVersion: Int) {
        SettingRepositoryHolder
                .getRepository(zaimApplication)
                .saveLatestVersion(latestVersion)
    }

    /**
     * Clear out the popup
     */
    fun clearPopupData() {
        // postValue is used here, so this can be called off the main thread.
        _popupData.postValue(null)
    }

    fun recordNpsAnswered() {
        // Logs the show event, then in a coroutine marks the NPS as not answered and records now
        // as the last display date.
        analyticsService.logNpsDialogShow()
        viewModelScope.launch {
            SettingRepositoryHolder.getRepository(zaimApplication).let { repository ->
                repository.saveNpsAnswered(false)
                repository.saveLastDisplayedNpsDate(DateTime.now())
            }
        }
    }

    /**
     * Returns the Rx source unsubscribed; the caller chooses the observing thread, and the work
     * runs on the io scheduler once subscribed.
     */
    fun fetchCanGoogleTrial2() = PremiumProvider.get(zaimApplication)
            .fetchCanGoogleTrial()
            .subscribeOn(Schedulers.io())

    fun saveHomePopupDialog(priority: String, StartDate: String) {
        SettingRepositoryHolder
                .getRepository(zaimApplication)
                .saveShowHomePopupDialog(priority, StartDate)
    }

    /**
     * Example: with 0 unread online histories the badge is hidden (false); with 3, it shows only
     * if the first-account-linked setting for userId is true.
     */
    fun refreshBadgeCount(userId: Int) = viewModelScope.launch {
        val badgeCount = moneyRepository.getBadgeUnreadOnlineHistoryCountSync()
        if (badgeCount <= 0) {
            _badgeCountData.value = false
            return@launch
        }

        val isAllowShowBadgeRedPoint = SettingRepositoryHolder
                .getRepository(zaimApplication)
                .isFirstAccountLinked(userId)
        _badgeCountData.value = isAllowShowBadgeRedPoint
    }

    // Totals the payments of the month that ends right before the current monthly period
    fun loadMonthlyFeedback(userId: Int) = viewModelScope.launch {
        // Going one millisecond before the current period's start lands in the previous period,
        // and its year and month pick the span whose payments are totalled.
        val periodStartMillis = holidayHelper.currentPeriodStartMillis()
        val yearMonth = holidayHelper.periodYearMonthOf(DateTime(periodStartMillis - 1L))
        val startDate = holidayHelper.startOfPeriod(yearMonth[0], yearMonth[1])
        val endDate = holidayHelper.endOfPeriod(yearMonth[0], yearMonth[1])
        // A null total from the repository becomes 0.0, so observers always get a number.
        val payment = moneyRepository.getTotalAmount(startDate.millis, endDate.millis, "payment", 3) ?: 0.0
        _monthlyFeedbackData.value = PaymentWithTerm(startDate, endDate, payment)
        // The weekly feedback date is saved here as well, so showing the monthly feedback also
        // counts as showing the weekly one.
        settingRepository.saveDisplayMonthlyFeedbackDate(userId, DateTime.now())
        settingRepository.saveDisplayWeeklyFeedbackDate(userId, DateTime.now())
    }

    // Totals the payments of the week that ends right before the current weekly period
    fun loadWeeklyFeedback(userId: Int) = viewModelScope.launch {
        // The span ends one millisecond before minSelectableMillis. Its start is the beginning of
        // the week that holds that end time, within the end time's period.
        val periodStartMillis = holidayHelper.minSelectableMillis()
        val endDate = DateTime(periodStartMillis - 1L)
        val week = holidayHelper.weekOfPeriod(endDate)
        val yearMonth = holidayHelper.periodYearMonthOf(endDate)
        val startDate = holidayHelper.startOfWeekInMonth(yearMonth[0], yearMonth[1], week)
        // A null total is stored as 0.0.
        val payment = moneyRepository.getTotalAmount(startDate.millis, endDate.millis, "payment", 6) ?: 0.0
        _weeklyFeedbackData.value = PaymentWithTerm(startDate, endDate, payment)
        settingRepository.saveDisplayWeeklyFeedbackDate(userId, DateTime.now())
    }

    /**
     * The returned Disposable lets the caller cancel the update. An error is recorded to
     * Crashlytics and not rethrown.
     */
    fun updateEmailFlagAll(userId: Int): Disposable {
        // The success callback does nothing; only errors are acted on.
        return UserRepositoryProvider.getUserRepository(zaimApplication)
                .updateAllEmailFlag(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, { e -> FirebaseCrashlytics.getInstance().recordException(e) })
    }

    /**
     * Attaches the user id and four custom keys to later Crashlytics reports; countSync and
     * isManageAccount run on the caller's thread.
     */
    fun logAccountStats(userId: Int, powerSavingSettings: Boolean, devSettings: Boolean) {
        val crashlytics = FirebaseCrashlytics.getInstance()
        crashlytics.setUserId(userId.toString())
        crashlytics.setCustomKey("account count", UserRepositoryProvider.getUserRepository(zaimApplication).countSync())
        crashlytics.setCustomKey("is manage account", StorageSettingRepositoryProvider.get(zaimApplication).isManageAccount())
        crashlytics.setCustomKey("battery saver", powerSavingSettings)
        crashlytics.setCustomKey("developer settings", devSettings)
    }

    /**
     * This and the six methods after it only forward one analytics event each to analyticsService
     * and change no state.
     */
    fun dismissWelcome() {
        analyticsService.logShowMoreOnlineAccountDialog()
    }

    fun hideHint() {
        analyticsService.logShowCompleteDialog()
    }

    fun hideTutorial() {
        analyticsService.logTapCoachMarkOnHistory()
    }

    fun showNextTutorial() {
        analyticsService.logTapCompleteDialog()
    }

    fun hideFeatureTip() {
        analyticsService.logShowCoachMarkOnHistory()
    }

    fun hideBanner() {
        analyticsService.logShowFirstHistoryDialog()
    }

    fun hideSurvey() {
        analyticsService.logTapPositiveMoreOnlineAccountDialog()
    }

    private fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // Purchase updates are not handled here.
    }

    /**
     * Counts the current user's money entries without online history; a null list counts as 0.
     */
    private suspend fun countMoneyList(): Int {
        val moneyRepository = MoneyRepositoryProvider.get(zaimApplication, zaimApplication.getCurrentUserId())
        return moneyRepository.getMoneyListWithoutOnlineHistory().orEmpty().size
    }

    /**
     * The purchase is registered on Dispatchers.IO inside viewModelScope, so it is cancelled if
     * the view model is cleared.
     */
    internal fun handlePurchase(purchase: Purchase) = viewModelScope.launch {
        withContext(Dispatchers.IO) {
            premiumPurchaseCoroutine(purchase)
        }
    }

    private suspend fun loadNotificationCounts(
        userId: Int,
        notificationRepository: NotificationRepository,
        onlineAccountRepository: OnlineAccountRepository,
        accountRepository: AccountRepository,
        storageSettingRepository: StorageSettingRepository
    ): NotificationCounts = badgeCountCoroutine(
        storageSettingRepository = storageSettingRepository,
        userId = userId,
        notificationRepository = notificationRepository,
        onlineAccountRepository = onlineAccountRepository,
        accountRepository = accountRepository
    )

    /**
     * syncState is updated first because shouldShowError reads its bankError; the badge state is
     * then rebuilt with only isError set.
     */
    fun resetSyncState() {
        syncState.update { it.copy(notification = 0) }
        uiState.value = DrawerBadgeState(isError = shouldShowError())
    }

    /**
     * Also sets refreshRequested, so the error flag stays on through later refreshData and
     * resetSyncState calls.
     */
    fun markPopupVisible() {
        refreshRequested = true
        uiState.update { it.copy(isError = true) }
    }

    fun markSyncFailed() {
        // Clears only the second counter; the others keep their values
        syncState.update { it.copy(it.notification, 0) }
    }

    companion object {
        private const val DEFAULT_THEME_KEY = "default"
    }

    /**
     * The Int is widened to Long, and the save runs in a coroutine with the current time attached.
     */
    fun saveTokenExpiredDate(expiredDate: Int) {
        viewModelScope.launch {
            SettingRepositoryHolder.getRepository(zaimApplication).apply {
                saveLastDisplayedTokenExpiredDate(expiredDate.toLong(), DateTime.now())
            }
        }
    }

    fun isInitialSynced() = SettingRepositoryHolder.getRepository(zaimApplication).initialSynced

    fun isManageAccount2() = StorageSettingRepositoryProvider.get(zaimApplication).isManageAccount()

    fun getTabPosition2(userId: Int) = StorageSettingRepositoryProvider.get(zaimApplication).getTabPosition(userId)

    fun saveAnalyzePeriod2(period: Long) {
        StorageSettingRepositoryProvider.get(zaimApplication).saveAnalyzePeriod(period)
    }

    fun saveTabPosition2(tabPosition: Int) {
        StorageSettingRepositoryProvider.get(zaimApplication).saveTabPosition(tabPosition)
    }

    fun saveUserStatus2(userModel: UserModel) {
        StorageSettingRepositoryProvider.get(zaimApplication).saveUserStatus(userModel)
    }

    fun getAnalyzePeriod2() = StorageSettingRepositoryProvider.get(zaimApplication).getAnalyzePeriod()

    fun getLatestVersion2() = SettingRepositoryHolder.getRepository(zaimApplication).latestVersion

    fun getCurrentUserId2() = SettingRepositoryHolder.getRepository(zaimApplication).currentUserId

    fun isResetAccountCalc() = SettingRepositoryHolder.getRepository(zaimApplication).getResetAccountCalcFlag()

    fun getAnalyzeDefaultTab() = SettingRepositoryHolder.getRepository(zaimApplication).analyzeDefaultTabPosition

    /**
     * Posts true when the count of money entries is a multiple of 100, including 0. For example, 0
     * or 200 entries post true and 150 posts false.
     */
    fun updatePremiumStatus() = viewModelScope.launch {
        val countMoneiList = countMoneyList()
        if ((countMoneiList % 100 == 0)) {
            _trialCampaignData.postValue(true)
        } else {
            _trialCampaignData.postValue(false)
        }
    }

    fun saveUnreadIncomeHistoryDate(userId: Int, dateTime: DateTime) {
        viewModelScope.launch {
            SettingRepositoryHolder.getRepository(zaimApplication).saveDisplayUnreadIncomeHistoryDate(userId, dateTime)
        }
    }

    fun saveTrialCampaignShown(userId: Int, type: UpdateOnlineAccountTrialCampaignDialogFragment.Type) {
        viewModelScope.launch {
            SettingRepositoryHolder.getRepository(zaimApplication).apply {
                saveLastDisplayOnlineAccountUpdateTrialCampaignDialog(userId, type.value, DateTime.now())
            }
        }
    }

    fun findCurrentUser() = UserRepositoryProvider.getUserRepository(zaimApplication).findCurrentUserSync()

    fun fetchUserStatus2() = UserRepositoryProvider.getUserRepository(zaimApplication).fetchUserStatus()

    fun isAfterRegistration2(): Boolean = UserRepositoryProvider.getUserRepository(zaimApplication).isAfterRegistration(zaimApplication.getCurrentUserId())

    /**
     * Subscribes on the io scheduler and hands the UI an Observable of the settings.
     */
    fun observeSettings() = SettingRepositoryHolder
            .getRepository(zaimApplication)
            .setting
            .subscribeOn(Schedulers.io())
            .toObservable()

    /**
     * Removes duplicate records for the current user through DuplicateCleaner in viewModelScope;
     * nothing is posted when it finishes.
     */
    fun syncAccountData() {
        viewModelScope.launch {
            val accountAdjustment = DuplicateCleaner(SettingRepositoryHolder.getRepository(zaimApplication),
                    UserRepositoryProvider.getUserRepository(zaimApplication),
                    PlaceRepositoryFactory.get(zaimApplication, zaimApplication.getCurrentUserId()))
            accountAdjustment.deleteAllDuplicates()
        }
    }

    /**
     * Rebuilds the premium status through PremiumRefresher in a coroutine; callers get no result
     * back.
     */
    fun refreshPremiumStatus() {
        viewModelScope.launch {
            val premiumStatusRefresher = PremiumRefresher(
                    UserRepositoryProvider.getUserRepository(zaimApplication),
                    SettingRepositoryHolder.getRepository(zaimApplication),
                    StorageSettingRepositoryProvider.get(zaimApplication)
            )
            premiumStatusRefresher.refresh()
        }
    }

    fun enablePopup() {
        canShowPopup = true
    }

    /**
     * Only the first successful load waits 800 ms; later calls run at once. Any exception from the
     * parallel loads is recorded in Crashlytics, and the state flows keep their previous values.
     */
    fun refreshData() {
        viewModelScope.launch {
            try {
                delay(delayMillis)
                val counts = loadNotificationCounts(
                    zaimApplication.getCurrentUserId(),
                    NotificationRepositoryProvider.getNotificationRepository(zaimApplication),
                    OnlineAccountProvider.get(zaimApplication),
                    AccountRepositoryFactory.get(zaimApplication, zaimApplication.getCurrentUserId()),
                    StorageSettingRepositoryProvider.get(zaimApplication)
                )
                syncState.value = counts
                // Example: counts with notification 2 and bankError 0, and refreshRequested false,
                // give isInfo true and isError false.
                uiState.value = DrawerBadgeState(
                    isInfo = counts.notification > 0,
                    isError = counts.bankError > 0 || refreshRequested
                )
                delayMillis = 0L
            } catch (e: Exception) {
                Firebase.crashlytics.recordException(e)
            }
        }
    }

    /**
     * A positive login result is emitted as a navigation event. Zero, a negative result or an
     * exception each emit the OAuth sign-in error resource instead.
     */
    fun handleOAuthResult(data: Intent) {
        viewModelScope.launch {
            try {
                val loginResult = jobHolder.loginWithIntent(zaimApplication, data)
                if (loginResult > 0) {
                    navigationEvents.emit(loginResult)
                } else {
                    errorEvents.emit(ResourceIds2.oauthSignInError)
                }
            } catch (e: Exception) {
                Firebase.crashlytics.log("[NavigationFragment] OAuth2 sign in failed")
                Firebase.crashlytics.recordException(e)
                errorEvents.emit(ResourceIds2.oauthSignInError)
            }
        }
    }

    /**
     * The five loads run at the same time on Dispatchers.IO inside coroutineScope, so if one fails
     * the others are cancelled and the exception reaches refreshData.
     */
    private suspend fun badgeCountCoroutine(
        storageSettingRepository: StorageSettingRepository,
        userId: Int,
        notificationRepository: NotificationRepository,
        onlineAccountRepository: OnlineAccountRepository,
        accountRepository: AccountRepository
    ): NotificationCounts = coroutineScope {

        val sideMenuNotifications = async(Dispatchers.IO) {
            notificationRepository.loadSideMenuNotifications()
        }
        val questionnaireNotifications = async(Dispatchers.IO) {
            notificationRepository.runEnqueteNotification()
        }
        // This local name holds the result of collectUiState, which is awaited first and used as
        // the premium-enabled value.
        val uiState = async(Dispatchers.IO) { collectUiState(this@MainViewModel) }
        val onlineAccountsFromRemote = async(Dispatchers.IO) {
            onlineAccountRepository.loadOnlineAccounts()
        }
        val hiddenAccounts = async(Dispatchers.IO) { accountRepository.loadHiddenAccounts() }

        val premiumEnabled = uiState.await()
        PremiumStatusReporter.report(premiumEnabled)
        AnalyticsHelper.logPremiumTrialAbility(
            Firebase.analytics,
            premiumEnabled
        )

        // Only notifications whose targetDate is strictly after the last time the menu was shown
        // are counted; one at exactly that time is not.
        val lastMenuShowDate = DateUtils.toDateTime(
            storageSettingRepository.getNotificationShowDate(userId)
        )
        val sideMenuCount: Int = sideMenuNotifications.await().count {
            DateUtils.toDateTime(it.targetDate).isAfter(lastMenuShowDate)
        }

        val lastQuestionnaireShowDate = DateUtils.toDateTime(
            storageSettingRepository.getQuestionnaireListShowDate(userId)
        )
        val questionnaireCount: Int = questionnaireNotifications.await().count {
            DateUtils.toDateTime(it.targetDate).isAfter(lastQuestionnaireShowDate)
        }

        // An account is counted only if its status is 21 to 23 or 30, its officialWebsite has a
        // ready value other than -1 (a missing site counts as -1), and its id is not among the
        // hidden ids. Example: status 22, ready 1, not hidden is counted; status 30 with no site
        // is not.
        var onlineAccountCount = 0
        // The ids are converted to Long to match onlineAccount.id, and a hash set keeps each
        // lookup constant-time.
        val hiddenOnlineAccountIds =
            hiddenAccounts.await().map { it.onlineAccountId.toLong() }.toHashSet()
        for (onlineAccount in onlineAccountsFromRemote.await()) {
            if (onlineAccount.statusCode !in (21..23) &&
                onlineAccount.statusCode != 30
            ) {
                continue
            }
            // Accounts without an official website are not counted
            if ((onlineAccount.officialWebsite?.ready ?: -1) == -1) {
                continue
            }
            if (onlineAccount.id !in hiddenOnlineAccountIds) {
                onlineAccountCount++
            }
        }

        // The arguments are positional, in the order side menu, questionnaire, online account.
        NotificationCounts(sideMenuCount, questionnaireCount, onlineAccountCount)
    }

    private suspend fun premiumPurchaseCoroutine(purchase: Purchase) {
        try {
        // Sends the first product id and the purchase token; a missing orderId is sent as an empty
        // string.
        val (contract, gpp) = premiumRepository.premiumPurchase(
            purchase.products[0],
            purchase.purchaseToken,
            purchase.orderId ?: ""
        )

        // The user's charge is updated only when both results are present and the contract status
        // is 10.
        if (contract != null && gpp != null && contract.status == 10) {
            // 最新のchargeを取得後、PropertyのUpdateを行う
            val remoteUserEntity = userRepository.updateRemoteUserStatus(mapOf("charge" to gpp.charge))
            // If the remote update returns no user, an empty charge string is saved locally.
            userRepository.updateChargeSync(zaimApplication.userId, remoteUserEntity?.charge ?: "")
            _homeDialogData.value = true
        }
    } catch (e: Exception) {
    }
    }

    /**
     * True when the last published counts have a bank error or refreshRequested has been set.
     */
    private fun shouldShowError(): Boolean {
        val bankErrors = syncState.value.bankError > 0
        return bankErrors || refreshRequested
    }
}
