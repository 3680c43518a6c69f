/*
 * Builds the screen state for one share group: the group, the summed balance of its allowed
 * accounts, a list of selectable periods, and the histories around the selected period grouped
 * into months with income and payment totals. Seven flows are merged into `uiState`. `currentDate`
 * drives both the displayed period and, through `init`, reloads of a 13-month history window when
 * the selection nears that window's edge. Period boundaries come from a `PeriodCalendar` built
 * once from the group owner's settings. Delete, leave and invite actions run in `viewModelScope`
 * and report results as events in a list that the UI removes one by one through `onEventConsumed`.
 */
package net.obsavan.android.ui.share.top

import app.analytics.FirebaseAnalyticsService
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.firebase.AppContextHolder
import app.settings.PeriodCalendar
import flows.combine
import app.preferences.HolidayCache
import kotlin.ranges.ClosedRange
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.ShareGroupAllowedAccountModel
import net.obsavan.android.data.model.ShareGroupHistoryModel
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.ShareGroupAccountRepository
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.share.CoachMarkUiState
import net.obsavan.android.usecase.share.GetShareGroupHistoriesUseCase
import org.joda.time.DateTime
import org.joda.time.Months
import org.joda.time.YearMonth
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.ShareGroupAccountRepositoryHolder
import app.repository.provider.ShareGroupCategoryRepositoryHolder
import app.repository.provider.ShareGroupMoneyRepositoryHolder
import app.repository.provider.ShareGroupPlaceRepositoryProvider
import app.repository.provider.ShareGroupRepositoryHolder
import app.repository.provider.ShareGroupSecurityRepositoryProvider
import app.repository.provider.UpdateRepositoryProvider
import app.analytics.share.logAccountShareDelete
import app.analytics.share.logAccountShareInviteTop
import app.analytics.share.logAccountShareLeave
import sharegroup.DeleteShareGroupUseCase
import sharegroup.LeaveShareGroupUseCase
import sharegroup.DeleteShareGroupData
import sharegroup.ShareGroupInvitation
import summary.IncomePaymentSummary

/**
 * `groupId` comes from the application's user id in `FACTORY` and keys the graph-popup setting,
 * while `shareGroupId` is read from saved state and keys every group, account and history query.
 */
class ShareGroupTopViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val analyticsService: AnalyticsService,
    private val groupId: Long,
    private val shareGroupRepository: ShareGroupRepository,
    shareGroupAccountRepository: ShareGroupAccountRepository,
    private val settingRepository: SettingRepository,
    private val deleteShareGroup: DeleteShareGroupUseCase,
    private val leaveShareGroup: LeaveShareGroupUseCase,
    private val getShareGroupInviteUrl: ShareGroupInvitation,
    private val getShareGroupHistories: GetShareGroupHistoriesUseCase,
    private val holidayUtils: HolidayCache,
) : ViewModel() {

    /**
     * `requireNotNull` throws `IllegalArgumentException` when the navigation argument is absent,
     * so the view model cannot be built without a share group id.
     */
    val shareGroupId = requireNotNull(savedStateHandle.get<Long>("key_share_group_id"))

    /**
     * Backed by `SavedStateHandle`, so the flag survives process recreation; `dismissCoachMark`
     * writes the same key and this flow then emits false.
     */
    private val showCoachMark = savedStateHandle.getStateFlow(
        key = "key_show_coach_mark",
        initialValue = false,
    )

    private val showShareGroupGraphPopup = settingRepository
        .isShownShareGroupGraphViewPopup(groupId)

    /**
     * Null results are dropped, so `uiState` stays `Loading` and `loadCalendarSettings` keeps
     * waiting until the group exists.
     */
    private val shareGroup = shareGroupRepository.findByGroupId(shareGroupId).filterNotNull()

    /**
     * Emits null for an empty account list and a sum otherwise; see `BalanceSumCollector`.
     */
    private val shareGroupBalance = BalanceSumFlow(
        shareGroupAccountRepository.findAllowedGroupAccountsWithBalance(shareGroupId),
    )

    private val enabledActions = NonEmptyFlow(
        shareGroupAccountRepository.findAllowedGroupAccounts(shareGroupId),
    )

    /**
     * Filled on the first call to `loadCalendarSettings` and reused afterwards, so every period
     * boundary on this screen comes from the same calendar.
     */
    private var calendarSettings: PeriodCalendar? = null
    /**
     * Month window whose histories are currently subscribed; written by `loadHistories` and read
     * by `isNewPeriodCacheRequired`, and null until the first load.
     */
    private var cachedDisplayedPeriodRange: ClosedRange<YearMonth>? = null

    /**
     * `replay = 1` lets the `combine` in `uiState`, which may start collecting after
     * `emitMonthList` has emitted, still receive the latest value; without it the state could stay
     * `Loading`.
     */
    private val thisMonth = MutableSharedFlow<Pair<YearMonth, List<YearMonth>>>(
        replay = 1,
    )
    private val currentDate = MutableSharedFlow<YearMonth>(replay = 1)
    /**
     * Starts as an empty map so `combine` has a value before the first history query answers.
     */
    private val histories = MutableStateFlow<Map<YearMonth, List<ShareGroupHistoryModel>>>(
        mapOf(),
    )
    /**
     * Holds the single active history subscription so that a new window can cancel the old one.
     */
    private var historiesJob: Job? = null

    private val incomePayment = IncomePaymentFlow(histories)

    private val requestingInvitationUrl = MutableStateFlow(false)
    /**
     * Shared by delete and leave, so while either is running the other call returns at once.
     */
    private val processing = MutableStateFlow(false)
    /**
     * Pending one-shot events; the UI handles each one and passes it back to `onEventConsumed`.
     */
    private val shareGroupTopEvents = MutableStateFlow<List<ShareGroupTopEvent>>(listOf())

    /**
     * `combine` emits only after all seven sources have emitted once, and `WhileSubscribed(5_000)`
     * keeps these upstreams alive for five seconds after the last subscriber leaves. Each emission
     * turns the selected month into its start and end boundaries with the cached calendar, so a
     * month whose period starts on day 25 spans from that month's 25th to the day before the next
     * 25th, depending on how `PeriodCalendar` defines it.
     */
    val uiState = combine(
        shareGroup,
        shareGroupBalance,
        enabledActions,
        thisMonth,
        currentDate,
        histories,
        incomePayment,
    ) { shareGroup, shareGroupBalance, enabled, (thisMonth, months), currentMonth, histories, incomePayment ->
        val displayPeriod = loadCalendarSettings().let { calendar ->
            calendar.startOfPeriod(currentMonth) to
                calendar.endOfPeriod(currentMonth)
        }

        ShareGroupTopUiState.Loaded(
            currentUserId = groupId,
            shareGroup = shareGroup,
            totalBalance = shareGroupBalance,
            hasAllowedAccounts = enabled,
            thisMonth = thisMonth,
            periods = months,
            currentPeriods = displayPeriod,
            histories = histories,
            periodsData = incomePayment,
        )
    }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            ShareGroupTopUiState.Loading,
        )

    /**
     * Maps the saved-state flag to `ShowState` or `NoneState` and starts from `NoneState`.
     */
    internal val coachMarkUiState = CoachMarkFlow(showCoachMark).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        CoachMarkUiState.NoneState,
    )

    /**
     * The popup shows only when the coach mark is off, the popup has not yet been marked shown for
     * `groupId`, and at least one allowed account exists; for example, having no accounts keeps it
     * hidden even on a first visit.
     */
    val showGraphPopup = combine(
        showCoachMark,
        showShareGroupGraphPopup,
        enabledActions,
    ) { coachMarkShown, graphPopupShown, hasActions ->
        !coachMarkShown && !graphPopupShown && hasActions
    }
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            false,
        )

    val eventsState = shareGroupTopEvents.asStateFlow()

    fun dismissCoachMark() {
        savedStateHandle["key_show_coach_mark"] = false
    }

    /**
     * A failure is only logged and no event is raised, so the UI gets no failure message.
     */
    fun updateGoal(value: String) {
        viewModelScope.launch {
            try {
                shareGroupRepository.updateGoal(shareGroupId, value)
            } catch (e: Exception) {
                Logger.getInstance(AppContextHolder.context)
                    .error(e)
            }
        }
    }

    fun markGraphPopupShown() {
        viewModelScope.launch {
            settingRepository.saveShareGroupGraphViewPopupShown(groupId)
        }
    }

    /**
     * The `processing` check stops repeated taps while a delete is running. On success, an `Exit`
     * event is added after the analytics call. On failure, the error is logged and a
     * failure-message event is added. `finally` clears the flag in both cases.
     */
    fun deleteShareGroup() {
        if (processing.value) return

        viewModelScope.launch {
            try {
                processing.value = true
                deleteShareGroup.deleteShareGroup(shareGroupId)
                analyticsService.logAccountShareDelete()
                shareGroupTopEvents.update { it + ShareGroupTopEvent.Exit }
            } catch (e: Exception) {
                Logger.getInstance(AppContextHolder.context)
                    .error(e)
                shareGroupTopEvents.update {
                    it + ShareGroupTopEvent.ShowGroupDeleteFailedMessage
                }
            } finally {
                processing.value = false
            }
        }
    }

    /**
     * Follows the same pattern as `deleteShareGroup` and uses the same `processing` guard, but
     * calls the leave use case and adds the leave-failure event.
     */
    fun leaveShareGroup() {
        if (processing.value) return

        viewModelScope.launch {
            try {
                processing.value = true
                leaveShareGroup.leaveGroup(shareGroupId)
                analyticsService.logAccountShareLeave()
                shareGroupTopEvents.update { it + ShareGroupTopEvent.Exit }
            } catch (e: Exception) {
                Logger.getInstance(AppContextHolder.context).error(e)
                shareGroupTopEvents.update {
                    it + ShareGroupTopEvent.ShowGroupLeaveFailedMessage
                }
            } finally {
                processing.value = false
            }
        }
    }

    /**
     * Analytics is logged before the request, so it is recorded even when link creation fails. A
     * failure is only logged, and no event reaches the UI.
     */
    fun requestInviteUrl() {
        if (requestingInvitationUrl.value) return

        viewModelScope.launch {
            try {
                analyticsService.logAccountShareInviteTop()
                requestingInvitationUrl.value = true
                val model = getShareGroupInviteUrl.createInviteLink(shareGroupId)
                shareGroupTopEvents.update {
                    it + ShareGroupTopEvent.ShowShareInvitation(
                        model.inviteUrl,
                        model.expires,
                    )
                }
            } catch (e: Exception) {
                Logger.getInstance(AppContextHolder.context)
                    .error(e)
            } finally {
                requestingInvitationUrl.value = false
            }
        }
    }

    /**
     * The emission updates `uiState` and also reaches the `onEach` in `init`, which decides
     * whether to reload histories.
     */
    fun selectPeriod(period: YearMonth) {
        viewModelScope.launch {
            currentDate.emit(period)
        }
    }

    /**
     * Removes every event equal to the consumed one, so two equal pending events are cleared
     * together.
     */
    fun onEventConsumed(consumedEvent: ShareGroupTopEvent) {
        shareGroupTopEvents.update {
            it.filter { event ->
                event != consumedEvent
            }
        }
    }

    /**
     * Suspends until the first non-null group arrives and uses its first `OWNER` member. Without
     * an owner, it falls back to week 0, month day 1, year month 1 and diff 0.
     */
    private suspend fun loadCalendarSettings(): PeriodCalendar {
        return calendarSettings ?: run {
            val group = shareGroup.first()
            val owner = group.members.firstOrNull {
                it.role == ShareGroupMemberModel.Role.OWNER
            }
            val settings = PeriodCalendar(
                firstOfWeek = owner?.week ?: 0,
                firstOfMonth = owner?.day ?: 1,
                firstOfYear = owner?.month ?: 1,
                diff = owner?.diff ?: 0,
                holidayUtils = holidayUtils,
            )
            calendarSettings = settings
            settings
        }
    }

    // Publishes the current period and every month from 30 years before to 30 years after it.
    private fun emitMonthList() {
        // Runs once from `init`. `currentDate` is emitted before `thisMonth`, so history loading
        // can start before the month list is published.
        viewModelScope.launch {
            val calendar = loadCalendarSettings()
            val start = calendar.periodOf(DateTime.now())
            val dateFrom = start.minusYears(30)
            val dateTo = start.plusYears(30)
            // Sixty years apart gives 720 months, and the inclusive range `0..720` yields 721
            // entries, with the current period at index 360.
            val months = Months.monthsBetween(dateFrom, dateTo).months
            val monthsList = (0..months).map { dateFrom.plusMonths(it) }
            currentDate.emit(start)
            thisMonth.emit(start to monthsList)
        }
    }

    /**
     * Each call cancels the previous subscription first, so only the newest window writes
     * `histories`.
     */
    private fun loadHistories(current: YearMonth) {
        historiesJob?.cancel()
        historiesJob = viewModelScope.launch {
            val calendar = loadCalendarSettings()

            // The window spans six months on each side; for a selected month M it covers M-6
            // through M+6, which is 13 months.
            val displayedFrom = current.minusMonths(6)
            val displayedTo = current.plusMonths(6)
            // Set before any result arrives, so selections made while the query is pending are
            // already judged against the new window.
            cachedDisplayedPeriodRange = displayedFrom..displayedTo

            val diff = Months.monthsBetween(
                displayedFrom,
                displayedTo,
            ).months

            // Pairs each month with its start and end boundaries; `MonthGroupingCollector` uses
            // these ranges to place each history.
            val allMonths = (0..diff).map {
                val period = displayedFrom.plusMonths(it)
                period to (calendar.startOfPeriod(period)..calendar.endOfPeriod(period))
            }

            // One query covers the whole window, from the start of the first month's period to the
            // end of the last month's period.
            val from = calendar.startOfPeriod(displayedFrom)
            val to = calendar.endOfPeriod(displayedTo)
            // Gives every month in the window an entry, so months without histories still appear
            // with an empty list and a zero summary.
            val emptyMap = allMonths.associate { (period) -> period to listOf<ShareGroupHistoryModel>() }

            MonthGroupedFlow(
                getShareGroupHistories.observeHistories(
                    GetShareGroupHistoriesUseCase.Params(
                        shareGroupId,
                        from,
                        to,
                    ),
                ),
                emptyMap,
                allMonths,
            ).collect {
                // Replaces the whole map, so months from an earlier window disappear rather than
                // being merged.
                histories.value = it
            }
        }
    }

    init {
        emitMonthList()

        // Registered after `emitMonthList` is launched, but because `currentDate` replays its
        // latest value, the first period is still seen and triggers the initial load.
        currentDate.onEach { selected ->
            if (isNewPeriodCacheRequired(selected)) {
                loadHistories(selected)
            }
        }.launchIn(viewModelScope)
    }

    // Reload when the neighbouring months fall outside the loaded range.
    private fun isNewPeriodCacheRequired(selected: YearMonth): Boolean {
        // Example: with M-6..M+6 loaded, selecting M+5 checks M+4 and M+6, both inside, so nothing
        // reloads. Selecting M+6 checks M+7, which is outside, so a new window centred on M+6
        // loads. With no window yet, the `?: true` forces a load.
        val first = selected.minusMonths(1)
        val last = selected.plusMonths(1)

        return cachedDisplayedPeriodRange?.let {
            (first !in it) || (last !in it)
        } ?: true
    }

    companion object {

        /**
         * `check` throws `IllegalStateException` if the application is not a `ZaimApplication`.
         * `createSavedStateHandle` supplies the handle from which `key_share_group_id` is read.
         * The same `DeleteShareGroupData` instance is passed to both the delete and the leave use
         * case.
         */
        val FACTORY = viewModelFactory {
            initializer {
                val application = get(APPLICATION_KEY)

                check(application is ZaimApplication)

                val shareGroupDependencies = DeleteShareGroupData(
                    ShareGroupAccountRepositoryHolder.getRepository(application),
                    ShareGroupSecurityRepositoryProvider.get(application),
                    ShareGroupMoneyRepositoryHolder.getRepository(application),
                    ShareGroupCategoryRepositoryHolder.getRepository(application),
                    ShareGroupPlaceRepositoryProvider.get(application),
                    UpdateRepositoryProvider.getUpdateRepository(
                        application,
                        application.userId,
                    ),
                )
                val handle = createSavedStateHandle()

                ShareGroupTopViewModel(
                    savedStateHandle = handle,
                    analyticsService = FirebaseAnalyticsService(Firebase.analytics),
                    groupId = application.userId.toLong(),
                    shareGroupRepository = ShareGroupRepositoryHolder.getRepository(
                        application,
                    ),
                    shareGroupAccountRepository = ShareGroupAccountRepositoryHolder.getRepository(
                        application,
                    ),
                    settingRepository = SettingRepositoryHolder.getRepository(application),
                    deleteShareGroup = DeleteShareGroupUseCase(
                        settingRepository = SettingRepositoryHolder.getRepository(
                            application,
                        ),
                        shareGroupRepository = ShareGroupRepositoryHolder.getRepository(
                            application,
                        ),
                        shareGroupDependencies,
                    ),
                    leaveShareGroup = LeaveShareGroupUseCase(
                        settingRepository = SettingRepositoryHolder.getRepository(
                            application,
                        ),
                        shareGroupRepository = ShareGroupRepositoryHolder.getRepository(
                            application,
                        ),
                        shareGroupDependencies,
                    ),
                    getShareGroupInviteUrl = ShareGroupInvitation(
                        repository = ShareGroupRepositoryHolder.getRepository(
                            application,
                        ),
                    ),
                    getShareGroupHistories = GetShareGroupHistoriesUseCase(
                        shareGroupRepository = ShareGroupRepositoryHolder.getRepository(
                            application,
                        ),
                        shareGroupCategoryRepository = ShareGroupCategoryRepositoryHolder.getRepository(
                            application,
                        ),
                        shareGroupMoneyRepository = ShareGroupMoneyRepositoryHolder.getRepository(
                            application,
                        ),
                    ),
                    holidayUtils = HolidayCache.getInstance(),
                )
            }
        }
    }
}

/**
 * A cold flow: each collection subscribes to `upstream` again and passes every list through
 * `BalanceSumCollector`.
 */
private class BalanceSumFlow(
    private val upstream: Flow<List<ShareGroupAllowedAccountModel>>,
) : Flow<Double?> {

    override suspend fun collect(collector: FlowCollector<Double?>) {
        upstream.collect(BalanceSumCollector(collector))
    }
}

private class BalanceSumCollector(
    private val downstream: FlowCollector<Double?>,
) : FlowCollector<List<ShareGroupAllowedAccountModel>> {

    /**
     * An empty list gives null. Otherwise only accounts with `calcFlag == 10` and balance not
     * disabled are summed. For example, accounts of 100 (flag 10), 50 (flag 10, disabled) and 30
     * (flag 5) give 100.0. A non-empty list with no match gives 0.0 rather than null.
     */
    override suspend fun emit(value: List<ShareGroupAllowedAccountModel>) {
        val sum = if (value.isNotEmpty()) {
            value.filter { it.calcFlag == 10 }
                .filterNot { it.isBalanceDisabled }
                .sumOf { it.balance }
        } else {
            null
        }
        downstream.emit(sum)
    }
}

private class NonEmptyFlow(
    private val upstream: Flow<List<ShareGroupAllowedAccountModel>>,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(NonEmptyCollector(collector))
    }
}

private class NonEmptyCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<List<ShareGroupAllowedAccountModel>> {

    /**
     * Emits true for any non-empty list, whatever the accounts' flags.
     */
    override suspend fun emit(value: List<ShareGroupAllowedAccountModel>) {
        val has = value.isNotEmpty()
        downstream.emit(has)
    }
}

private class IncomePaymentFlow(
    private val upstream: Flow<Map<YearMonth, List<ShareGroupHistoryModel>>>,
) : Flow<Map<YearMonth, IncomePaymentSummary>> {

    override suspend fun collect(collector: FlowCollector<Map<YearMonth, IncomePaymentSummary>>) {
        upstream.collect(IncomePaymentCollector(collector))
    }
}

private class IncomePaymentCollector(
    private val downstream: FlowCollector<Map<YearMonth, IncomePaymentSummary>>,
) : FlowCollector<Map<YearMonth, List<ShareGroupHistoryModel>>> {

    /**
     * Keeps every month key, including empty ones, which get zero totals. Only histories with
     * `calcFlag >= 6` count. Modes other than `income` and `payment` are left out of both totals.
     */
    override suspend fun emit(month: Map<YearMonth, List<ShareGroupHistoryModel>>) {
        val summaryMap = month.mapValues { (_, models) ->
            val filtered = models.filter { history ->
                history.calcFlag >= 6
            }
            IncomePaymentSummary(
                income = filtered.filter {
                    it.mode == "income"
                }.sumOf { it.amount }.toDouble(),
                payment = filtered.filter {
                    it.mode == "payment"
                }.sumOf { it.amount }.toDouble(),
            )
        }

        downstream.emit(summaryMap)
    }
}

/**
 * Groups each list of histories from the query into the window's months, filling any gaps with
 * `fallbackModels`.
 */
private class MonthGroupedFlow(
    private val upstream: Flow<List<ShareGroupHistoryModel>>,
    private val fallbackModels: Map<YearMonth, List<ShareGroupHistoryModel>>,
    private val months: List<Pair<YearMonth, ClosedRange<DateTime>>>,
) : Flow<Map<YearMonth, List<ShareGroupHistoryModel>>> {

    override suspend fun collect(collector: FlowCollector<Map<YearMonth, List<ShareGroupHistoryModel>>>) {
        upstream.collect(
            MonthGroupingCollector(
                downstream = collector,
                fallbackModels = fallbackModels,
                months = months,
            ),
        )
    }
}

private class MonthGroupingCollector(
    private val downstream: FlowCollector<Map<YearMonth, List<ShareGroupHistoryModel>>>,
    private val fallbackModels: Map<YearMonth, List<ShareGroupHistoryModel>>,
    private val months: List<Pair<YearMonth, ClosedRange<DateTime>>>,
) : FlowCollector<List<ShareGroupHistoryModel>> {

    /**
     * Each history goes to the first month whose range contains its date. If no range contains it,
     * `first` throws `NoSuchElementException` and the collection in `loadHistories` ends with that
     * exception.
     */
    override suspend fun emit(histories: List<ShareGroupHistoryModel>) {
        val map = histories.groupByTo(mutableMapOf()) { history ->
            val (month, _) = months.first { (_, range) ->
                history.date in range
            }
            month
        }

        // Entries on the right of `+` win, so months with histories replace their empty fallback
        // lists. For example, if only M has histories, the result has an entry for M with those
        // histories and empty lists for the other 12 months.
        downstream.emit(fallbackModels + map)
    }
}

private class CoachMarkFlow(
    private val upstream: Flow<Boolean>,
) : Flow<CoachMarkUiState> {

    override suspend fun collect(collector: FlowCollector<CoachMarkUiState>) {
        upstream.collect(CoachMarkCollector(collector))
    }
}

private class CoachMarkCollector(
    private val downstream: FlowCollector<CoachMarkUiState>,
) : FlowCollector<Boolean> {

    /**
     * True maps to `ShowState` and false to `NoneState`; nothing else is derived from the flag.
     */
    override suspend fun emit(value: Boolean) {
        val next = if (value) CoachMarkUiState.ShowState else CoachMarkUiState.NoneState
        downstream.emit(next)
    }
}
