/*
 * Builds per-category payment totals for a share group, month by month, and exposes them as a
 * screen state. The target month lives in the SavedStateHandle, and every change to it triggers a
 * fetch that fills a month-keyed cache. The owner member's settings become a PeriodCalendar, which
 * turns each month into a start and end date. The UI state combines the month, its period and the
 * cache, and stays Loading until the first fetch publishes data.
 */
package net.obsavan.android.ui.share.analyze.category

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.viewModelFactory
import app.preferences.HolidayCache
import app.repository.provider.ShareGroupCategoryRepositoryHolder
import app.repository.provider.ShareGroupMoneyRepositoryHolder
import app.repository.provider.ShareGroupRepositoryHolder
import app.settings.PeriodCalendar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import month.time.monthRange
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.data.repository.ShareGroupRepository
import net.obsavan.android.usecase.share.GetShareGroupPaymentCategoryTotalsUseCase
import org.joda.time.YearMonth

class ShareGroupAnalyzeCategoryViewModel(
    private val savedStateHandle: SavedStateHandle,
    shareGroupRepository: ShareGroupRepository,
    private val getShareGroupPaymentCategoryTotals: GetShareGroupPaymentCategoryTotalsUseCase,
    holidayUtils: HolidayCache,
) : ViewModel() {

    /**
     * Throws IllegalArgumentException when the saved state carries no group id, so the screen must
     * always be opened with one.
     */
    val shareGroupId = requireNotNull(savedStateHandle.get<Long>("key_share_group_id"))
    /**
     * Falls back to the current month on first open; nextMonth and previousMonth write the same
     * key, which makes this flow emit again.
     */
    val targetDate = savedStateHandle.getStateFlow("key_target_date", YearMonth.now())
    private val shareGroupFlow = shareGroupRepository.findByGroupId(shareGroupId).filterNotNull()
    /**
     * Suspends until the repository emits a non-null group, and first throws
     * NoSuchElementException if no member has the OWNER role.
     */
    private val memberTotalsFlow: Flow<PeriodCalendar> = shareGroupFlow.map { shareGroup ->
        val owner = shareGroup.members.first { it.role == ShareGroupMemberModel.Role.OWNER }
        PeriodCalendar(owner.week, owner.day, owner.month, owner.diff, holidayUtils)
    }

    /**
     * Turns the target month into the start and end dates of its period, which the Loaded state
     * reports as targetPeriod.
     */
    private val totalsByMonth = targetDate.combine(memberTotalsFlow) { month, calendar ->
        Pair(calendar.startOfPeriod(month), calendar.endOfPeriod(month))
    }

    /**
     * Replaced whole by fetchTotals and never edited in place, so combine sees each update as a
     * new value.
     */
    private val totalsCache = MutableStateFlow<Map<YearMonth, List<GetShareGroupPaymentCategoryTotalsUseCase.CategoryTransition>>>(mapOf())

    val uiState = combine(targetDate, totalsByMonth, totalsCache) { currentMonth, totalsRange, cache ->
        when {
            // An empty cache means no fetch has finished yet, so a Loaded state is never shown
            // with nothing behind it.
            cache.isEmpty() -> ShareGroupAnalyzeCategoryUiState.Loading
            else -> {
                val totalMonths = currentMonth.monthRange(5)
                // A month missing from the cache maps to an empty list instead of being dropped,
                // so the key set always follows monthRange(5).
                val totalsFilteredMonth = totalMonths.associateWith {
                    cache[it] ?: emptyList()
                }

                ShareGroupAnalyzeCategoryUiState.Loaded(
                    targetMonth = currentMonth,
                    targetPeriod = totalsRange,
                    categories = totalsFilteredMonth,
                )
            }
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = ShareGroupAnalyzeCategoryUiState.Loading
    )

    init {
        // StateFlow is conflated and onEach waits for each fetch to finish, so quick month changes
        // can skip fetches for the months in between.
        targetDate.onEach {
            fetchTotals(it)
        }.launchIn(viewModelScope)
    }

    fun nextMonth() {
        savedStateHandle["key_target_date"] = targetDate.value.plusMonths(1)
    }

    fun previousMonth() {
        savedStateHandle["key_target_date"] = targetDate.value.minusMonths(1)
    }

    private suspend fun fetchTotals(targetDate: YearMonth) {
        // Waits for the owner's calendar, so no fetch runs until the group has loaded.
        val memberCalendar = memberTotalsFlow.first()
        // 表示対象の月の範囲
        val totalMonths = targetDate.monthRange(6, 1)
        val cache = totalsCache.value.toMutableMap()

        // データ取得前に表示対象外の月のデータを削除する
        cache.keys.minus(totalMonths).forEach {
            cache.remove(it)
        }

        val missingMonths = totalMonths.minus(cache.keys)
        // Fetches run one after another, and nothing is published until all of them are done.
        missingMonths.forEach {
            val startOfPeriod = memberCalendar.startOfPeriod(it)
            val endOfPeriod = memberCalendar.endOfPeriod(it)
            val totals = getShareGroupPaymentCategoryTotals.getPaymentCategoryTotals(
                shareGroupId = shareGroupId,
                startDate = startOfPeriod,
                endDate = endOfPeriod,
            )
            cache[it] = totals
        }

        // One assignment at the end means collectors never see a half-filled cache.
        totalsCache.value = cache.toMap()
    }

    companion object {

        val factory: ViewModelProvider.Factory
            get() = FACTORY

        private val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            addInitializer(ShareGroupAnalyzeCategoryViewModel::class) {
                createViewModel(this)
            }
        }

        private fun ShareGroupAnalyzeCategoryViewModel.Companion.createViewModel(
            extras: CreationExtras
        ): ShareGroupAnalyzeCategoryViewModel {
            // The cast throws if the extras carry no application, and check throws
            // IllegalStateException if it is not a ZaimApplication.
            val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as Application
            check(application is ZaimApplication)
            return ShareGroupAnalyzeCategoryViewModel(
                savedStateHandle = extras.createSavedStateHandle(),
                shareGroupRepository = ShareGroupRepositoryHolder.getRepository(application),
                getShareGroupPaymentCategoryTotals = GetShareGroupPaymentCategoryTotalsUseCase(
                    shareGroupRepository = ShareGroupRepositoryHolder.getRepository(application),
                    shareGroupCategoryRepository = ShareGroupCategoryRepositoryHolder.getRepository(
                        application
                    ),
                    shareGroupMoneyRepository = ShareGroupMoneyRepositoryHolder.getRepository(
                        application
                    ),
                ),
                holidayUtils = HolidayCache.fromContext(application),
            )
        }
    }
}
