/*
 * Shows one share group's payment history for a selected month in one of three display modes, with
 * per-month category totals in the category mode. Saved state supplies the group id, month, mode
 * and optional category name. The stored group yields the owner's period calendar, which with the
 * month gives a date range. That range drives the history query, and everything is merged into
 * uiState. Month changes are written back to saved state, so they persist and re-drive every flow.
 */
package net.obsavan.android.ui.share.analyze.history

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.settings.PeriodCalendar
import app.preferences.HolidayCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import month.time.monthRange
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.ShareGroupHistoryModel
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.data.model.ShareGroupModel
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.usecase.share.GetShareGroupHistoriesUseCase
import org.joda.time.DateTime
import org.joda.time.YearMonth
import app.repository.provider.ShareGroupCategoryRepositoryHolder
import app.repository.provider.ShareGroupMoneyRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import sharegroup.GroupCategoryTotals

class ShareGroupHistoryViewModel(
    private val savedStateHandle: SavedStateHandle,
    shareGroupRepository: ShareGroupRepository,
    getShareGroupHistories: GetShareGroupHistoriesUseCase,
    private val getShareGroupTotalSpendingForCategory: GroupCategoryTotals,
    holidayUtils: HolidayCache,
) : ViewModel() {

    /**
     * Read as Number so either an Int or a Long value works; a missing key throws when the
     * ViewModel is built.
     */
    private val shareGroupId: Long = requireNotNull(savedStateHandle.get<Number>("key_share_group_id"))
        .toLong()

    /**
     * Defaults to the current month; moveToNextMonth and moveToPreviousMonth write the same key,
     * which updates this flow.
     */
    private val targetMonth: StateFlow<YearMonth> =
        savedStateHandle.getStateFlow("key_target_month", YearMonth.now())

    val displayType: DisplayType = requireNotNull(savedStateHandle["key_display_type"])

    /**
     * Optional here, but CATEGORY mode calls requireNotNull on it and fails without it.
     */
    private val categoryName: String? = savedStateHandle["key_category_name"]

    /**
     * The group as the repository keeps it; nothing is emitted while it is not stored.
     */
    private val shareGroupFlow: Flow<ShareGroupModel> =
        shareGroupRepository.findByGroupId(shareGroupId).filterNotNull()

    /**
     * A new PeriodCalendar is built from the owner member every time the group emits.
     */
    private val ownerMonthFlow: Flow<PeriodCalendar> = OwnerMonthFlow(
        source = shareGroupFlow,
        holidayUtils = holidayUtils,
    )

    /**
     * Recomputed whenever the month or the group changes, so a change to the owner's settings
     * moves the range too.
     */
    private val monthRanges: Flow<Pair<DateTime, DateTime>> =
        combine(targetMonth, ownerMonthFlow) { yearMonth, periodCalendar ->
            periodCalendar.startOfPeriod(yearMonth) to periodCalendar.endOfPeriod(yearMonth)
        }

    /**
     * flatMapLatest drops the previous query when the range changes, so a stale month never emits.
     * Every mode uses PAYMENT; they differ only in the category filter or the hidden flag.
     */
    private val histories = monthRanges.flatMapLatest { (start, endExclusive) ->
        when (displayType) {
            DisplayType.ALL -> getShareGroupHistories.observeHistories(
                GetShareGroupHistoriesUseCase.Params(
                    shareGroupId,
                    start,
                    endExclusive,
                    GetShareGroupHistoriesUseCase.Mode.PAYMENT,
                ),
            )
            DisplayType.CATEGORY -> getShareGroupHistories.observeHistories(
                GetShareGroupHistoriesUseCase.Params(
                    shareGroupId,
                    start,
                    endExclusive,
                    GetShareGroupHistoriesUseCase.Mode.PAYMENT,
                    requireNotNull(categoryName),
                ),
            )
            DisplayType.HIDDEN -> getShareGroupHistories.observeHistories(
                GetShareGroupHistoriesUseCase.Params(
                    shareGroupId,
                    start,
                    endExclusive,
                    GetShareGroupHistoriesUseCase.Mode.PAYMENT,
                    isHiddenCategoryOrGenre = true,
                ),
            )
        }
    }

    /**
     * Cache of category totals keyed by month; a null total is stored as is and shown as 0.0.
     */
    private val monthlyTotalsState: MutableStateFlow<Map<YearMonth, Double?>> = MutableStateFlow(emptyMap())

    /**
     * combine waits for one value from each input, so Loading is shown until then; the totals map
     * starts empty so it never blocks. WhileSubscribed(5000L) keeps upstream alive for five
     * seconds after the last subscriber leaves.
     */
    val uiState = combine(
        targetMonth,
        monthRanges,
        shareGroupFlow,
        histories,
        monthlyTotalsState,
        ::createUiState,
    ).stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000L),
        initialValue = ShareGroupMonthlyHistoryUiState.Loading,
    )

    init {
        // In other modes the totals map stays empty and createUiState never reads it.
        if (displayType == DisplayType.CATEGORY) {
            // mapLatest cancels an unfinished load when the month changes again; the map is only
            // replaced at the end, so a cancelled load leaves the cache untouched.
            targetMonth
                .mapLatest { month -> loadMonthlyTotals(month, requireNotNull(categoryName)) }
                .launchIn(viewModelScope)
        }
    }

    fun moveToNextMonth() {
        // Writing saved state is the only way the month changes; targetMonth follows it.
        savedStateHandle["key_target_month"] = targetMonth.value.plusMonths(1)
    }

    fun moveToPreviousMonth() {
        savedStateHandle["key_target_month"] = targetMonth.value.minusMonths(1)
    }

    private suspend fun loadMonthlyTotals(month: YearMonth, categoryName: String) {
        // Suspends until the group is stored, then uses that one calendar for every month fetched
        // in this call.
        val periodCalendar = ownerMonthFlow.first()

        // Moving forward one month keeps every cached month still inside the new range, so only
        // months newly covered are fetched.
        val targetMonths = month.monthRange(monthsBefore = 6, monthsAfter = 1)
        val data = monthlyTotalsState.value.toMutableMap()

        // Keep only the cached months inside the range, then fetch the ones still missing.
        for (outdatedMonth in data.keys - targetMonths) {
            data.remove(outdatedMonth)
        }
        for (missingMonth in targetMonths - data.keys) {
            val start = periodCalendar.startOfPeriod(missingMonth)
            val end = periodCalendar.endOfPeriod(missingMonth)
            // Months are fetched one after another; each result is stored even when it is null.
            data[missingMonth] = getShareGroupTotalSpendingForCategory.getTotalPaymentAmount(
                groupId = shareGroupId,
                groupCategoryName = categoryName,
                startDate = start,
                endDate = end,
            )
        }

        // A read-only copy is published; the assignment triggers a new uiState.
        monthlyTotalsState.value = data.toMap()
    }

    private fun createUiState(
        yearMonth: YearMonth,
        range: Pair<DateTime, DateTime>,
        shareGroup: ShareGroupModel,
        monthHistories: List<ShareGroupHistoryModel>,
        monthlyTotals: Map<YearMonth, Double?>,
    ) = when (displayType) {
        DisplayType.ALL -> ShareGroupMonthlyHistoryUiState.All(
            targetMonth = yearMonth,
            targetPeriod = range,
            shareGroup = shareGroup,
            histories = monthHistories,
        )
        // The month window here, five months before, lies inside the loaded window of six before.
        // Months not yet loaded, such as right after a month change, show 0.0 until
        // loadMonthlyTotals finishes.
        DisplayType.CATEGORY -> ShareGroupMonthlyHistoryUiState.Category(
            targetMonth = yearMonth,
            targetPeriod = range,
            shareGroup = shareGroup,
            histories = monthHistories,
            categoryName = requireNotNull(categoryName),
            totalPayment = monthlyTotals[yearMonth] ?: 0.0,
            monthlyPayments = yearMonth
                .monthRange(monthsBefore = 5)
                .associateWith { month -> monthlyTotals[month] ?: 0.0 },
        )
        DisplayType.HIDDEN -> ShareGroupMonthlyHistoryUiState.Hidden(
            targetMonth = yearMonth,
            targetPeriod = range,
            shareGroup = shareGroup,
            histories = monthHistories,
        )
    }

    /**
     * A cold flow: each collector starts its own collection of source, so the calendar is rebuilt
     * per collector.
     */
    private class OwnerMonthFlow(
        private val source: Flow<ShareGroupModel>,
        private val holidayUtils: HolidayCache,
    ) : Flow<PeriodCalendar> {
        override suspend fun collect(collector: FlowCollector<PeriodCalendar>) {
            val collector = OwnerMonthCollector(collector, holidayUtils)
            source.collect(collector)
        }

        private class OwnerMonthCollector(
            private val collector: FlowCollector<PeriodCalendar>,
            private val holidayUtils: HolidayCache,
        ) : FlowCollector<ShareGroupModel> {
            override suspend fun emit(value: ShareGroupModel) {
                // first throws NoSuchElementException when no member has the OWNER role, which
                // fails every flow built on this one.
                value.members
                    .first { member -> member.role == ShareGroupMemberModel.Role.OWNER }
                    .let { PeriodCalendar(it.week, it.day, it.month, it.diff, holidayUtils) }
                    .let { collector.emit(it) }
            }
        }
    }

    companion object {
        val factory = viewModelFactory {
            initializer {
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                // Throws IllegalStateException if the application is of any other type, since the
                // repository holders need it.
                check(application is ZaimApplication)

                // Each holder is asked for its repository once per use, and the use case and
                // totals helper each get their own call.
                ShareGroupHistoryViewModel(
                    savedStateHandle = createSavedStateHandle(),
                    shareGroupRepository = ShareGroupRepositoryHolder.getRepository(application),
                    getShareGroupHistories = GetShareGroupHistoriesUseCase(
                        shareGroupRepository = ShareGroupRepositoryHolder.getRepository(application),
                        shareGroupCategoryRepository = ShareGroupCategoryRepositoryHolder.getRepository(application),
                        shareGroupMoneyRepository = ShareGroupMoneyRepositoryHolder.getRepository(application),
                    ),
                    getShareGroupTotalSpendingForCategory = GroupCategoryTotals(
                        shareGroupRepository = ShareGroupRepositoryHolder.getRepository(application),
                        categoryRepository = ShareGroupCategoryRepositoryHolder.getRepository(application),
                        moneyRepository = ShareGroupMoneyRepositoryHolder.getRepository(application),
                    ),
                    holidayUtils = HolidayCache.fromContext(application),
                )
            }
        }
    }
}
