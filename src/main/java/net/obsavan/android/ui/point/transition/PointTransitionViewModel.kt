/*
 * Builds the point balance transition screen state by merging premium status, trial info, the
 * selected period, stored point balances and a graph state into one StateFlow. The period starts
 * as null, is restored from the last saved tab in init, and each selectPeriod call both pushes a
 * new period and saves it, which restarts the graph work. refresh syncs accounts, then bumps a
 * counter that re-reads balances, and queues message events that stay until the UI passes them to
 * consumeEvent. The companion factory builds every dependency from the application.
 */
package net.obsavan.android.ui.point.transition

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import net.obsavan.android.Constants
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.TrialInfoModel
import net.obsavan.android.data.repository.PointBalanceRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import app.firebase.AppContextHolder
import app.repository.provider.OnlineAccountProvider
import app.repository.provider.PointBalanceProvider
import app.repository.provider.PremiumProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.StatusRepositoryProvider
import app.repository.provider.StorageSettingRepositoryProvider
import app.repository.provider.UserRepositoryProvider
import res.StringR2
import app.accountwithdrawal.PointBalanceProxySync
import premium.PremiumStatusResolver
import premium.TrialInfoLoader
import pointsummary.PointBalanceTimeline
import point.transition.PointTransitionScreenData
import org.joda.time.DateTime
import logging.Logger

/**
 * ポイント推移画面のViewModel
 */
@OptIn(ExperimentalCoroutinesApi::class)
class PointTransitionViewModel(
    settingRepository: SettingRepository,
    private val storageSettingRepository: StorageSettingRepository,
    pointBalanceRepository: PointBalanceRepository,
    getPremiumStatus: PremiumStatusResolver,
    getTrialInfo: TrialInfoLoader,
    getTotalPointTransition: PointBalanceTimeline,
    private val fetchAllPointAccount: PointBalanceProxySync
) : ViewModel() {
    /**
     * 口座の残高を取得中かどうか
     */
    private var isLoading = false

    /**
     * Cold flow, so each collector runs the lookup again; uiState collects it directly and through
     * totalPointTransition, so one uiState subscription triggers it twice.
     */
    private val premiumStatus = flow {
        emit(getPremiumStatus.getPremiumStatus(settingRepository.getCurrentUserIdAsync()))
    }.flowOn(Dispatchers.IO)

    /**
     * Any load failure falls back to no trial and 0, so uiState still gets a value and is not held
     * back by this source.
     */
    private val trialInfo = flow {
        emit(getTrialInfo.loadTrialInfo())
    }.catch {
        emit(TrialInfoModel(false, 0))
    }

    /**
     * Null until init restores the saved tab; periodFlow drops the null so the combines below wait
     * for a real period.
     */
    private val periodState = MutableStateFlow<TransitionPeriod?>(null)

    private val periodFlow: Flow<TransitionPeriod> = periodState.filterNotNull()

    /**
     * Used only as a trigger: each increment from refresh reruns findAll, and transformLatest
     * cancels a read still running when a newer value arrives.
     */
    private val balanceRefresh = MutableStateFlow(0)

    private val balance = balanceRefresh.transformLatest {
        emit(pointBalanceRepository.findAll().await())
    }.flowOn(Dispatchers.IO)

    /**
     * transformLatest cancels the running graph build whenever premium status or period changes,
     * so only the latest selection emits.
     */
    private val totalPointTransition =
        premiumStatus.combine(
            periodFlow,
            ::Pair
        ).transformLatest { (premium, period) ->
            if (!premium.isPremium() && period != TransitionPeriod.MONTH) {
                emit(GraphState.Sample)
                return@transformLatest
            }
            // MONTH is a rolling 30 days back from the start of today, not a calendar month.
            val today = DateTime.now().withTimeAtStartOfDay()
            val start = when (period) {
                TransitionPeriod.MONTH -> today.minusDays(30)
                TransitionPeriod.HALF_YEAR -> today.minusMonths(6)
                TransitionPeriod.YEAR -> today.minusYears(1)
                TransitionPeriod.ALL -> Constants.epoch
            }
            val startTime = System.currentTimeMillis()
            var isLoadingEmitted = false

            // 全期間の場合は読み込み中を通知する
            val loadingJob = CoroutineScope(currentCoroutineContext()).run {
                // Child of the current transform block, so it is cancelled with it; only for ALL,
                // if loading is still running after 500 ms it emits Loading.
                launch {
                    if (period == TransitionPeriod.ALL) {
                        delay(500)
                        if (coroutineContext.isActive) {
                            emit(GraphState.Loading)
                            isLoadingEmitted = true
                        }
                    }
                }
            }

            try {
                // Any exception here is handled by the catch blocks below; the Loading job is
                // cancelled on every path.
                val data = getTotalPointTransition.buildBalanceTimeline(start, today)

                loadingJob.cancel()

                // 読み込み中を表示した場合は最低1.5秒表示する
                if (isLoadingEmitted) {
                    // If Loading was shown, Data waits until 1.5 s after start: e.g. loading ends
                    // at 900 ms, so it waits 600 ms, and Loading, shown at 500 ms, stays up for
                    // about 1 s.
                    val elapsedTime = System.currentTimeMillis() - startTime
                    if (elapsedTime < 1500L) {
                        val remainingTime = 1500L - elapsedTime
                        delay(remainingTime)
                    }
                }

                emit(GraphState.Data(data))
            } catch (t: CancellationException) {
                // Cancellation is passed on so transformLatest can stop this block; it must not
                // become an Error state.
                loadingJob.cancel()
                throw t
            } catch (t: Exception) {
                // Other failures become an Error graph while the flow keeps running, so a later
                // period change can still load data.
                loadingJob.cancel()
                emit(GraphState.Error(t))
            }
        }

    /**
     * Stays Loading until all five sources have emitted at least once; WhileSubscribed(5000) keeps
     * upstream running for 5 s after the last subscriber leaves, and after that a new subscriber
     * reruns the lookups.
     */
    val uiState: StateFlow<PointTransitionUiState> =
        combine(
            premiumStatus,
            trialInfo,
            periodFlow,
            balance,
            totalPointTransition
        ) { premium, info, period, balanceList, graph ->
            PointTransitionUiState.Loaded(
                PointTransitionScreenData(
                    isPremium = premium.isPremium(),
                    trialInfo = info,
                    transitionPeriod = period,
                    pointBalances = balanceList,
                    graphState = graph
                )
            )
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            PointTransitionUiState.Loading
        )

    /**
     * Events stay in this list until consumed; consumeEvent removes by equality, so two equal
     * messages are both removed by one call.
     */
    private val eventState = MutableStateFlow<List<PointTransitionEvent>>(emptyList())

    /**
     * イベント
     */
    val events = eventState.asStateFlow()

    init {
        // Matches the saved tab against each entry's value; if nothing matches, for example when
        // no tab has been saved, MONTH is used.
        viewModelScope.launch {
            val period =
                TransitionPeriod.entries.firstOrNull { it.value == storageSettingRepository.getLastTransitionTab() }
            periodState.value = period ?: TransitionPeriod.MONTH
        }
    }

    /**
     * 指定したイベントをイベントリストから削除する。
     */
    fun consumeEvent(consumeEvent: PointTransitionEvent) {
        eventState.update { events -> events.filter { it != consumeEvent } }
    }

    /**
     * 選択した期間タブを変更状態として通知し、保存する
     * @param period 選択した期間タブの種類
     */
    fun selectPeriod(period: TransitionPeriod) {
        // Set before saving so the graph restarts right away; the save runs separately on IO.
        periodState.value = period
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                storageSettingRepository.saveLastTransitionTab(period.value)
            }
        }
    }

    /**
     * 全口座の残高を取得する
     */
    fun refresh() {
        // 同じ操作を二重に実行させないようガードする
        if (isLoading) {
            // isLoading is only read and written on viewModelScope's main dispatcher, so a second
            // tap while a refresh is running is ignored.
            return
        }
        isLoading = true
        viewModelScope.launch {
            try {
                // The sync must finish before the counter bump so that the balance re-read sees
                // the synced data.
                fetchAllPointAccount.startProxies()
                balanceRefresh.update { it + 1 }
                // 通知メッセージ
                eventState.update { events ->
                    events + PointTransitionEvent.ShowMessage(StringR2.refreshCompletedMessage)
                }
            } catch (t: Exception) {
                // On failure the counter is not bumped, so the balances already shown are kept.
                Logger.get(AppContextHolder.instance).e(t)
                // エラー時は共通のメッセージを出力
                eventState.update { events ->
                    events + PointTransitionEvent.ShowMessage(StringR2.refreshFailedMessage)
                }
            } finally {
                // Reset on success, failure and cancellation so a later refresh is allowed.
                isLoading = false
            }
        }
    }

    companion object {
        val FACTORY = viewModelFactory {
            initializer {
                return@initializer createFromExtras(this)
            }
        }

        private fun createFromExtras(extras: CreationExtras): PointTransitionViewModel {
            val application = extras[APPLICATION_KEY] as Application
            // Throws IllegalStateException if the application is not ZaimApplication, which the
            // provider calls below rely on.
            check(application is ZaimApplication)
            // This one repository instance is shared by the balance flow, the timeline builder and
            // the account sync.
            val balanceRepo =
                PointBalanceProvider[application, application.dataSource()]
            return PointTransitionViewModel(
                SettingRepositoryHolder.getRepository(application),
                StorageSettingRepositoryProvider[application],
                balanceRepo,
                PremiumStatusResolver(
                    UserRepositoryProvider.getUserRepository(
                        application
                    )
                ),
                TrialInfoLoader(
                    PremiumProvider[application],
                    StatusRepositoryProvider[application]
                ),
                PointBalanceTimeline(balanceRepo),
                PointBalanceProxySync(
                    application,
                    OnlineAccountProvider[application],
                    balanceRepo
                )
            )
        }
    }
}
