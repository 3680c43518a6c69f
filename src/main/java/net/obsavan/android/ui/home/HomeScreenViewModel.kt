/*
 * Holds the home screen's state as one StateFlow of UiState plus a list of pending events, and
 * rebuilds it in load from the current user, the period, the saved widget list and per-card
 * helpers and fetchers. Each card's data is read only when its widget is listed, and a failing
 * card read leaves that card empty instead of failing the load. Tab and graph choices survive
 * reloads because load copies them from the previous HomeData. The UI calls loadInitial or
 * refresh, observes uiState, and passes each handled event to consumeEvent, since events stay
 * listed until removed.
 */
package net.obsavan.android.ui.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.cleanup.HomeNotificationProvider
import app.cleanup.PaymentCategoryLoader
import app.cleanup.SurplusChecker
import app.cleanup.WeeklyMoneyStats
import benefit.BenefitPersonalIdResolver
import benefit.GetTopMatchBenefitAmount
import benefit.IsBenefitSupportedCity
import home.component.PieChartEntry
import home.component.SampleInfo
import home.component.SurplusCheckerData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.BargainModel
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.model.MoneyTrendSettingModel
import net.obsavan.android.data.model.NoticeModel
import net.obsavan.android.data.model.NotificationModel
import net.obsavan.android.data.model.ShareGroupModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.R
import net.obsavan.android.ui.home.component.HomeMoneyTrend
import net.obsavan.android.ui.home.component.HomeNotificationData
import net.obsavan.android.ui.home.component.SpendingPaceType
import net.obsavan.android.ui.home.component.SurplusCheckerGraphType
import net.obsavan.android.ui.home.component.SurplusCheckerTabulateType
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.YearMonth
import app.analytics.FirebaseAnalyticsService
import app.preferences.HolidayCache
import app.settings.CalendarRepository2
import app.settings.PeriodCalendar
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.BargainRepository
import net.obsavan.android.data.repository.BenefitRepository
import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.DayOfMonthMemoRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.GroupRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.NoticeRepository
import net.obsavan.android.data.repository.NotificationRepository
import net.obsavan.android.data.repository.OnlineAccountRepository
import net.obsavan.android.data.repository.PremiumRepository
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupAccountRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.data.repository.StatusRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository

/**
 * View model of the home screen, built by MainViewModelFactory with every repository the home
 * cards read (arguments positional, in the factory's order). The repositories the home fetch
 * helpers (NoticeFetch, BargainInfoFetch, ShareGroupFetch, GoogleTrialStatusFetch) read are
 * visible to them inside the module.
 */
class HomeScreenViewModel(
    application: Application,
    private val userRepository: UserRepository,
    internal val noticeRepository: NoticeRepository,
    private val moneyRepository: MoneyRepository,
    private val storageSettingRepository: StorageSettingRepository,
    private val budgetRepository: BudgetRepository,
    private val calendarRepository: CalendarRepository2,
    private val holidayCache: HolidayCache,
    private val categoryRepository: CategoryRepository,
    private val genreRepository: GenreRepository,
    private val settingRepository: SettingRepository,
    internal val bargainRepository: BargainRepository,
    private val accountRepository: AccountRepository,
    private val securityRepository: SecurityRepository,
    private val courseRepository: CourseRepository,
    private val premiumRepository: PremiumRepository,
    internal val statusRepository: StatusRepository,
    private val dayOfMonthMemoRepository: DayOfMonthMemoRepository,
    private val notificationRepository: NotificationRepository,
    private val onlineAccountRepository: OnlineAccountRepository,
    internal val shareGroupRepository: ShareGroupRepository,
    private val shareGroupAccountRepository: ShareGroupAccountRepository,
    private val analyticsService: FirebaseAnalyticsService,
    private val groupRepository: GroupRepository,
    private val benefitRepository: BenefitRepository
) : AndroidViewModel(application) {
    /** The premium repository answers whether a store trial can be started. */
    internal val googleTrialRepository: PremiumRepository get() = premiumRepository

    /** This period's payments by category, for the monthly balance card's chart. */
    private val paymentCategoryLoader by lazy {
        // Lazy, so the helper is built on first use and then reused by every later load.
        PaymentCategoryLoader(getApplication(), calendarRepository, moneyRepository, budgetRepository, categoryRepository, genreRepository)
    }

    /** The last seven days' records and memos, for the basic course card. */
    private val weeklyMoneyStats by lazy { WeeklyMoneyStats(moneyRepository, dayOfMonthMemoRepository) }

    /** This period's spending against the budget or income, for the surplus checker card. */
    private val surplusChecker by lazy { SurplusChecker(moneyRepository, calendarRepository, categoryRepository, genreRepository) }

    /** The notice at the top of the home (benefit, new store, income, feedback, basic course). */
    internal val homeNotificationProvider by lazy {
        HomeNotificationProvider(
            getApplication(), calendarRepository, settingRepository, moneyRepository, accountRepository,
            courseRepository, userRepository, dayOfMonthMemoRepository,
            GetTopMatchBenefitAmount(BenefitPersonalIdResolver(userRepository, groupRepository), benefitRepository),
            IsBenefitSupportedCity(getApplication()),
        )
    }

    /** The home PR notice from the server (NotificationFetch). */
    suspend fun fetchNotification(): NotificationModel? = notificationRepository.homePrNotification()

    /** The signed-in user's record as the server has it now (UserRemoteFetch). */
    suspend fun fetchUser(remoteId: Int): UserModel =
        withContext(Dispatchers.IO) { userRepository.fetchUserStatus().await() }

    /** What the home cards show, read from the database and the server on each load. */
    data class HomeData(
        val user: UserModel,
        // the widget identifiers in the order the home setting screen saved them
        val widgets: List<String>,
        val periodStart: DateTime,
        val periodEnd: DateTime,
        val payment: Double,
        val income: Double,
        val histories: List<MoneyModel>,
        val notices: List<NoticeModel>,
        val bargains: List<BargainModel>,
        val shareGroup: ShareGroupModel?,
        val sampleInfo: SampleInfo?,
        val paymentCategories: List<PieChartEntry> = emptyList(),
        val trends: List<HomeMoneyTrend> = emptyList(),
        val weeklyRecords: Triple<List<Boolean>, List<String>, Int>? = null,
        val prNotification: NotificationModel? = null,
        val homeNotification: HomeNotificationData? = null,
        val surplusChecker: SurplusCheckerData? = null,
        val spendingPaceType: SpendingPaceType = SpendingPaceType.MONTH,
        val surplusCheckerGraphType: SurplusCheckerGraphType = SurplusCheckerGraphType.BUDGET,
        val surplusCheckerTabulateType: SurplusCheckerTabulateType = SurplusCheckerTabulateType.MONTH,
        val adSetting: Any? = null,
    )

    /**
     * The user of the last completed load; refreshWithForceUpdate and onCloseHomeNotification read
     * it, and it stays null until a load finds a user.
     */
    data class ViewModelState(val user: UserModel?)

    /**
     * Every change goes through MutableStateFlow.update with copy, which retries on concurrent
     * writes, so one change does not drop another's fields.
     */
    data class UiState(
        val homeData: HomeData? = null,
        val viewModelState: ViewModelState? = null,
        val isPremium: Boolean = false,
        val isRefreshing: Boolean = false,
        val isLoading: Boolean = false,
        val isTokenExpired: Boolean = false,
        val shouldResetScrollPosition: Boolean = false,
    )

    /**
     * One-shot actions for the UI, kept in a list until the UI hands each back to consumeEvent.
     */
    sealed interface Event {
        data object UpdateWidget : Event
        data object ShowUpdatedMessage : Event
        data object ShowNotUpdatedMessage : Event
        data class OpenShareGroup(val shareGroupId: Long) : Event
    }

    /**
     * Starts empty; homeData stays null until the first load finds a user.
     */
    private val _uiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /**
     * A list rather than a single value, so several events can wait at once and none is lost when
     * the UI is not collecting.
     */
    private val _events = MutableStateFlow<List<Event>>(emptyList())
    val events: StateFlow<List<Event>> = _events.asStateFlow()

    // changes on every load, so keyed items (news, PR) are shown anew
    private val _contentKey = MutableStateFlow(DateTime.now().millis.toString())
    /**
     * Reset in load just before uiState changes.
     */
    val contentKey: StateFlow<String> = _contentKey.asStateFlow()

    /**
     * Set on each load, and null when the user has no course or the read throws; load uses it to
     * pick the default widget set.
     */
    var course: CourseModel? = null
        private set

    /**
     * Counts overlapping startLoading calls; isLoading stays true until each has a matching
     * stopLoading.
     */
    private var loadingCount = 0

    /** The current period (the month as the user's start day sets it). */
    val period: Pair<DateTime, DateTime>
        get() {
            // currentYearMonth gives year at index 0 and month at index 1; both period bounds come
            // from the calendar repository for that pair.
            val (year, month) = calendarRepository.currentYearMonth().let { it[0] to it[1] }
            return calendarRepository.startOfPeriod(year, month) to calendarRepository.endOfPeriod(year, month)
        }

    /**
     * Only the first call loads; later calls, once homeData exists, leave the state as it is.
     */
    fun loadInitial() {
        if (_uiState.value.homeData == null) refresh()
    }

    /**
     * The load runs in viewModelScope, so it is cancelled when the view model is cleared.
     */
    fun refresh() {
        viewModelScope.launch { load() }
    }

    /** Pull to refresh: the user record is fetched from the server first, then the cards reload. */
    fun refreshWithForceUpdate() {
        // isRefreshing is cleared only after the load, so the indicator covers both steps.
        viewModelScope.launch {
            _uiState.update { it.copy(isRefreshing = true) }
            val user = _uiState.value.viewModelState?.user
            // False when no load has found a user yet, or when the fetch fails; the load below
            // runs either way.
            val updated = user != null && UserRemoteFetch(this@HomeScreenViewModel, user).invoke().isSuccess
            load()
            _uiState.update { it.copy(isRefreshing = false) }
            // The message event is sent after the cards reload, whichever way the fetch went.
            sendEvent(if (updated) Event.ShowUpdatedMessage else Event.ShowNotUpdatedMessage)
        }
    }

    private suspend fun load() {
        // With no current user the method returns before touching uiState, so the previous content
        // stays.
        val user = withContext(Dispatchers.IO) { userRepository.findCurrentUser().first() } ?: return
        // A failing course read is treated as no course.
        course = runCatching { courseRepository.findByUserId(user.remoteId) }.getOrNull()
        val (start, end) = period
        val stored = withContext(Dispatchers.IO) { settingRepository.getWidgetSetting(user.remoteId) }
        // Stored identifiers that match no widget type are dropped; if none remain, or none were
        // stored, the default set is used, with the basic-course variant for basic-course users.
        val widgets = stored.filter { HomeWidgetType.findByIdentifier(it) != null }.ifEmpty {
            if (course?.isBasicCourse == true) HomeWidgetType.INITIAL_SETTING_WITH_BASIC_COURSE else HomeWidgetType.INITIAL_SETTING
        }
        // A missing total counts as zero.
        val payment = moneyRepository.getTotalAmount(start.millis, end.millis, "payment", 3) ?: 0.0
        val income = moneyRepository.getTotalAmount(start.millis, end.millis, "income", 3) ?: 0.0
        val histories = withContext(Dispatchers.IO) { moneyRepository.getRecentPaymentItemListInJava(5) }
        // The previous data supplies the user's tab and graph choices, so they survive this
        // reload.
        val previous = _uiState.value.homeData
        // The fetches run one after another in this coroutine; each failure becomes an empty list
        // or null for its card only. Premium users get no trial status and no PR notice.
        val homeData = HomeData(
            user = user,
            widgets = widgets,
            periodStart = start,
            periodEnd = end,
            payment = payment,
            income = income,
            histories = histories,
            notices = if (HomeWidgetType.NEWS.identifier in widgets) NoticeFetch(this).invoke().getOrDefault(emptyList()) else emptyList(),
            bargains = if (HomeWidgetType.BARGAIN.identifier in widgets) BargainInfoFetch(this).invoke().getOrDefault(emptyList()) else emptyList(),
            shareGroup = ShareGroupFetch(this).invoke().getOrNull(),
            sampleInfo = if (user.isPremium) null else GoogleTrialStatusFetch(this).invoke().getOrNull(),
            paymentCategories = if (HomeWidgetType.MONTHLY_BALANCE.identifier in widgets) {
                // Any throw from the loader leaves the chart empty.
                runCatching { paymentCategoryLoader.loadPaymentCategories() }.getOrDefault(emptyList())
            } else emptyList(),
            trends = if (HomeWidgetType.MONTHLY_BALANCE.identifier in widgets) {
                runCatching { loadTrends(user.remoteId, start, end) }.getOrDefault(emptyList())
            } else emptyList(),
            weeklyRecords = if (HomeWidgetType.BASIC_COURSE.identifier in widgets) {
                runCatching { weeklyMoneyStats.loadWeeklySummary().weeklyRecords }.getOrNull()
            } else null,
            prNotification = if (user.isPremium) null else NotificationFetch(this).invoke().getOrNull(),
            homeNotification = HomeNotificationFetch(this).invoke().getOrNull(),
            surplusChecker = if (HomeWidgetType.SURPLUS_CHECKER.identifier in widgets) {
                runCatching {
                    // Computed with the previous graph and tabulate types, matching the types
                    // copied below.
                    surplusChecker.calculateSurplusData(
                        previous?.surplusCheckerGraphType ?: SurplusCheckerGraphType.BUDGET,
                        previous?.surplusCheckerTabulateType ?: SurplusCheckerTabulateType.MONTH,
                    )
                }.getOrNull()
            } else null,
            spendingPaceType = previous?.spendingPaceType ?: SpendingPaceType.MONTH,
            surplusCheckerGraphType = previous?.surplusCheckerGraphType ?: SurplusCheckerGraphType.BUDGET,
            surplusCheckerTabulateType = previous?.surplusCheckerTabulateType ?: SurplusCheckerTabulateType.MONTH,
        )
        // Changed on every load, so keyed items are shown anew even when their content is
        // unchanged.
        _contentKey.value = DateTime.now().millis.toString()
        _uiState.update {
            it.copy(homeData = homeData, viewModelState = ViewModelState(user), isPremium = user.isPremium)
        }
    }

    /**
     * The trend cards under the monthly balance, as the home trend setting saved them: the amount
     * category's payments against the period before, the count category's records (the dining-out
     * genres when none is set), the unread linked-account records and the days to payday.
     */
    private suspend fun loadTrends(userId: Int, start: DateTime, end: DateTime): List<HomeMoneyTrend> {
        // Without a saved setting the default one is used.
        val setting = userRepository.getMoneyTrendSetting(userId) ?: MoneyTrendSettingModel.DEFAULT
        val categories = categoryRepository.findAllPayment()
        // The list holds the amount card only when a payment category exists, then always the
        // count, unread and payday cards, so it has three or four entries in that order.
        val trends = ArrayList<HomeMoneyTrend>()
        (categories.find { it.remoteId == setting.paymentAmountCategoryId } ?: categories.firstOrNull())?.let { category ->
            val before = calendarRepository.currentYearMonth().let { YearMonth(it[0], it[1]).minusMonths(1) }
            // The amount card compares this period's total with the period of the month before; a
            // missing current total becomes 0.0, while the earlier total is passed as returned,
            // null included.
            trends += HomeMoneyTrend.PaymentCategory(
                category.remoteId, category.image, category.name.orEmpty(), category.color,
                moneyRepository.getTotalActivePaymentAmountByCategoryIds(listOf(category.remoteId), start.millis, end.millis, 3) ?: 0.0,
                moneyRepository.getTotalActivePaymentAmountByCategoryIds(
                    listOf(category.remoteId),
                    calendarRepository.startOfPeriod(before.year, before.monthOfYear).millis,
                    calendarRepository.endOfPeriod(before.year, before.monthOfYear).millis,
                    3,
                ),
            )
        }
        // A count category id that matches no payment category falls back to the dining-out entry.
        val countCategory = categories.find { it.remoteId == setting.paymentCountCategoryId } ?: MoneyTrendSettingModel.DINING_OUT
        // For dining out the records are counted by the genre names in the string array, over the
        // current period only.
        val count = if (countCategory.remoteId == MoneyTrendSettingModel.DINING_OUT.remoteId) {
            val names = getApplication<Application>().resources.getStringArray(R.array.category_dining_out_names)
            moneyRepository.getHistoryCountByGenreNamesInPeriod(names.toList(), start.millis, end.millis)
        } else {
            moneyRepository.getHistoryCountByCategoryIdInPeriod(countCategory.remoteId, start.millis, end.millis)
        }
        trends += HomeMoneyTrend.DiningOutCount(
            countCategory.remoteId, countCategory.image, countCategory.name.orEmpty(), countCategory.color, count ?: 0,
        )
        // no count (the card offers linking an account) while no linked account exists
        val unread = withContext(Dispatchers.IO) {
            // blockingGet is run on the IO dispatcher, so it does not block the main thread.
            if (accountRepository.existOnlineAccountSync()) moneyRepository.getUnreadOnlineHistoryCount().blockingGet().toInt() else null
        }
        trends += HomeMoneyTrend.UnreadOnlineHistoryCount(unread)
        // The payday card always comes last and carries null days while no payday is set.
        trends += HomeMoneyTrend.PaydayCount(setting.payday, daysToPayday(setting))
        return trends
    }

    /**
     * Days from today to the next payday, moved off weekends and holidays as the setting's shift
     * says (the period calendar's rule for a month's first day); null while no payday is set.
     */
    private fun daysToPayday(setting: MoneyTrendSettingModel): Int? {
        // A payday of 0 means none is set.
        if (setting.payday == 0) return null
        val calendar = PeriodCalendar(1, setting.payday, 1, setting.paydayDiff, holidayCache)
        val today = DateTime.now().toLocalDate()
        val period = calendar.periodOf(DateTime.now().withTimeAtStartOfDay())
        // The start of the period that holds today is this period's payday; it counts only if it
        // falls on today, otherwise the next period's start is used. With no shift, today the 20th
        // and payday the 25th, the current period began on last month's 25th, so the next start,
        // the 25th of this month, gives 5 days.
        val payday = calendar.startOfPeriod(period).toLocalDate().takeIf { it == today }
            ?: calendar.startOfPeriod(period.plusMonths(1)).toLocalDate()
        return Days.daysBetween(today, payday).days
    }

    /**
     * Appends even when an equal event is already waiting.
     */
    private fun sendEvent(event: Event) {
        _events.update { it + event }
    }

    fun consumeEvent(event: Event) {
        // List minus removes only the first equal element, so a duplicate event stays listed until
        // consumed again.
        _events.update { it - event }
    }

    /**
     * refresh only launches the load, so UpdateWidget is sent before the new data arrives.
     */
    fun onTrendSettingUpdated() {
        refresh()
        sendEvent(Event.UpdateWidget)
    }

    /**
     * Does nothing before the first load, when homeData is still null.
     */
    private fun updateHomeData(change: (HomeData) -> HomeData) {
        _uiState.update { state -> state.copy(homeData = state.homeData?.let(change)) }
    }

    /**
     * Only the shown tab changes; nothing is reloaded.
     */
    fun onSpendingPageChange(type: SpendingPaceType) = updateHomeData { it.copy(spendingPaceType = type) }

    /**
     * The type is stored first, so reloadSurplusChecker reads the new type.
     */
    fun onSwitchSurplusChecker(type: SurplusCheckerGraphType) {
        updateHomeData { it.copy(surplusCheckerGraphType = type) }
        reloadSurplusChecker()
    }

    /**
     * The type is stored before the figures reload, as in onSwitchSurplusChecker.
     */
    fun onSurplusCheckChange(type: SurplusCheckerTabulateType) {
        updateHomeData { it.copy(surplusCheckerTabulateType = type) }
        reloadSurplusChecker()
    }

    /** The surplus checker's figures again, for the graph and period the card now shows. */
    private fun reloadSurplusChecker() {
        // Nothing to do before the first load or when the card is not on the home.
        val data = _uiState.value.homeData ?: return
        if (HomeWidgetType.SURPLUS_CHECKER.identifier !in data.widgets) return
        viewModelScope.launch {
            val figures = runCatching {
                surplusChecker.calculateSurplusData(data.surplusCheckerGraphType, data.surplusCheckerTabulateType)
            }.getOrNull() ?: return@launch
            updateHomeData { it.copy(surplusChecker = figures) }
        }
    }

    fun onCloseHomeNotification(type: HomeNotificationData.Type) {
        // The notice is cleared only if the one shown is of this type.
        updateHomeData { if (it.homeNotification?.type == type) it.copy(homeNotification = null) else it }
        // Kept as dismissed, so the provider does not show it again on the next load.
        val userId = _uiState.value.viewModelState?.user?.remoteId ?: return
        viewModelScope.launch {
            val status = settingRepository.getHomeNotificationStatus(userId, type.value)
            // The stored status is read and copied, so only its dismissed flag changes.
            settingRepository.saveHomeNotificationStatus(userId, type.value, status.copy(dismissed = true))
        }
    }

    /**
     * Marking a benefit notice read takes the same path as closing it.
     */
    fun markBenefitRead(type: HomeNotificationData.Type) = onCloseHomeNotification(type)

    fun onShareGroupClick() {
        // Without a share group on the home, no event is sent.
        val group = _uiState.value.homeData?.shareGroup ?: return
        sendEvent(Event.OpenShareGroup(group.id))
    }

    fun onNewsUrlClick(url: String) {}

    fun onPrUrlOpen(url: String) {}

    fun scrollToTop() {
        // The UI scrolls when it sees this flag and must call onScrollPositionResetComplete;
        // otherwise each later state emission would scroll again.
        _uiState.update { it.copy(shouldResetScrollPosition = true) }
    }

    fun onScrollPositionResetComplete() {
        _uiState.update { it.copy(shouldResetScrollPosition = false) }
    }

    /**
     * Example: two starts and one stop leave the count at 1, so isLoading stays true.
     */
    fun startLoading() {
        loadingCount++
        _uiState.update { it.copy(isLoading = true) }
    }

    fun stopLoading() {
        // Extra stops do not push the count below zero.
        if (loadingCount > 0) loadingCount--
        _uiState.update { it.copy(isLoading = loadingCount > 0) }
    }

    fun stopPolling() {}

    fun onUpdateConfirmed() {}

    /** The remote ids of the genres whose names are given (the dining-out set the trend card counts). */
    suspend fun getCategoryIdsByNames(names: Array<String>): List<Long> =
        genreRepository.findItemsRemoteIdByNames(names).toList()

    /**
     * Returns the given id alone in a list, without a repository read.
     */
    suspend fun getCategoryIds(categoryId: Long): List<Long> = listOf(categoryId)
}
