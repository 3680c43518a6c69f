/*
 * Builds the benefit list screen state by combining the current user, a yearly income computed
 * from groups, a sorted benefit list fetched for each user, and several UI flags into one
 * StateFlow. Benefits come from BenefitListFlow, which fetches again through BenefitListCollector
 * on each user emission and sorts with BenefitSortComparator. benefitItems trims that list to a
 * preview until the show-all action runs, and uiState merges every source once each has emitted.
 * The public methods only flip the MutableStateFlow flags or raise position, and the factory wires
 * the repositories from the application.
 */
package net.obsavan.android.ui.benefit

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.analytics.FirebaseAnalyticsService
import benefit.BenefitPersonalIdResolver
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.BenefitModel
import net.obsavan.android.data.model.UserModel
import net.obsavan.android.data.repository.BenefitRepository
import net.obsavan.android.data.repository.GroupRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import app.repository.provider.BenefitRepositoryHolder
import app.repository.provider.GroupRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import analytics.benefit.logQuestionnaire
import analytics.benefit.logShowAllTap

class BenefitListViewModel(
    userRepository: UserRepository,
    groupRepository: GroupRepository,
    benefitRepository: BenefitRepository,
    settingRepository: SettingRepository,
    matchBenefitPersonalId: BenefitPersonalIdResolver,
    private val analyticsService: AnalyticsService,
) : ViewModel() {

    /**
     * Only moves forward: updatePosition ignores values not larger than the current one, so this
     * holds the largest position passed in so far, starting at 0.
     */
    var position = 0
        private set

    /** 現在のユーザー情報のフロー */
    private val userFlow: Flow<UserModel> = userRepository.findCurrentUser().filterNotNull()

    /** 年収の計算フロー(月給×12+賞与の合算) */
    private val incomeFlow: Flow<Double> = flow {
        // The group fetch runs on the IO dispatcher and this flow emits only once, so uiState
        // stays Loading until the groups have arrived.
        val groups = withContext(Dispatchers.IO) {
            groupRepository.getGroups().await()
        }
        // The local accumulator lets a single fold sum the monthly and bonus amounts together.
        data class Acc(val month: Double = 0.0, val bonus: Double = 0.0)

        val income = groups.fold(Acc()) { acc, group ->
            acc.copy(
                month = acc.month + group.incomeMonth.toDouble(),
                bonus = acc.bonus + group.incomeBonus.toDouble(),
            )
        }

        // Example: groups with monthly 200000 and 300000 and bonuses 100000 and 0 give 500000 × 12
        // + 100000 = 6100000. An empty group list gives 0.0.
        emit(income.month * 12 + income.bonus)
    }

    /** 補助金のフロー */
    private val benefitFlow: Flow<List<BenefitModel>> =
        BenefitListFlow(userFlow, matchBenefitPersonalId, benefitRepository)

    /** 全件表示ボタンの押下済みフラグのフロー */
    private val reviewRequested: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * 補助金一覧表示用UIステートのフロー
     * - 全件表示ボタン未押下で補助金が10件より多い場合は10件目の後に全件表示ボタンを挿入する
     * - 全件表示ボタン押下済みの場合は全件を表示する
     * - 全件表示時はアプリレビューエントリを末尾に挿入する
     */
    private val benefitItems: Flow<List<BenefitCardItem>> = combine(
        benefitFlow, reviewRequested,
    ) { benefits, isReviewRequested ->
        val benefitList = mutableListOf<BenefitCardItem>()
        // Before show-all, at most MAX_PREVIEW_COUNT entries are kept, and take copes with a
        // shorter list.
        val benefitMaxSize =
            if (isReviewRequested) {
                benefits.size
            } else {
                MAX_PREVIEW_COUNT
            }
        benefits.take(benefitMaxSize).forEach { benefitModel ->
            benefitList.add(
                BenefitCardItem.BenefitCardItemEntry(benefitModel)
            )
        }
        // Example: 15 benefits before show-all give 10 entries plus BenefitCardItemComparator, 11
        // items in all. Exactly 10 benefits give just the 10 entries with no extra item.
        if (!isReviewRequested && benefits.size > MAX_PREVIEW_COUNT) {
            benefitList.add(
                BenefitCardItem.BenefitCardItemComparator
            )
        }
        // After show-all, every benefit is listed and BenefitCardItemCompleted follows it, so 15
        // benefits give 16 items.
        if (isReviewRequested) {
            benefitList.add(
                BenefitCardItem.BenefitCardItemCompleted
            )
        }
        benefitList
    }

    /** アンケートの表示フラグのフロー */
    private val surveyVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /** フィードバック送信済みフラグのフロー */
    private val feedbackSent: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /** UIステートのフロー */
    val uiState: StateFlow<BenefitListUiState> = combine(
        userFlow,
        incomeFlow,
        benefitItems,
        surveyVisible,
        feedbackSent,
    ) { user, income, benefitItems, isSurveyVisible, isFeedbackSent ->
        BenefitListUiState.Loaded(
            user = user,
            income = income,
            items = benefitItems,
            showSurveyDialog = isSurveyVisible,
            showInterviewDialog = isFeedbackSent,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = BenefitListUiState.Loading,
    )

    /**
     * The survey flag starts false and stays false until the one-minute wait ends. The shown flag
     * is saved only after that wait, so if viewModelScope is cancelled first, nothing is saved and
     * the survey is tried again on the next creation.
     */
    init {
        // 未表示の場合のみ1分後にアンケートを表示する
        viewModelScope.launch {
            val isBenefitSurveyShown = settingRepository.isBenefitSurveyShown()
            if (!isBenefitSurveyShown) {
                delay(1.minutes)
                surveyVisible.value = true
                settingRepository.saveBenefitSurveyShown()
            }
        }
    }

    /** フィードバック送信済みフラグのクリア */
    fun clearFeedbackSent() {
        // Sets showInterviewDialog in uiState back to false after sendFeedback turned it on.
        feedbackSent.value = false
    }

    /** アンケートの非表示 */
    fun hideSurvey() {
        surveyVisible.value = false
    }

    /** 位置の更新(現在より大きい場合のみ) */
    fun updatePosition(newPosition: Int) {
        // Equal or smaller values are ignored, so position never decreases.
        if (newPosition > this.position) {
            this.position = newPosition
        }
    }

    /** フィードバック送信 */
    fun sendFeedback(feedback: String) {
        // The feedback text goes to analytics first. Setting the flag then turns
        // showInterviewDialog on in uiState until clearFeedbackSent runs.
        analyticsService.logQuestionnaire(feedback)
        feedbackSent.value = true
    }

    /** 全件表示ボタン押下 */
    fun requestReview() {
        analyticsService.logShowAllTap()
        // Repeated taps log an event each time, but the flag stays true and StateFlow skips the
        // equal value, so the list is not rebuilt.
        reviewRequested.value = true
    }

    companion object {

        /**
         * Number of benefits shown before the show-all action.
         */
        private const val MAX_PREVIEW_COUNT = 10

        /** ViewModelファクトリー */
        val factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val application = this[APPLICATION_KEY]
                // Throws IllegalStateException when the application is missing or is not
                // ZaimApplication, so a wrong host fails when the ViewModel is created.
                check(application is ZaimApplication)
                BenefitListViewModel(
                    userRepository = UserRepositoryProvider.getUserRepository(application),
                    groupRepository = GroupRepositoryProvider.get(application),
                    benefitRepository = BenefitRepositoryHolder.getRepository(application),
                    settingRepository = SettingRepositoryHolder.getRepository(application),
                    matchBenefitPersonalId = BenefitPersonalIdResolver(
                        UserRepositoryProvider.getUserRepository(application),
                        GroupRepositoryProvider.get(application),
                    ),
                    analyticsService = FirebaseAnalyticsService(
                        Firebase.analytics,
                    ),
                )
            }
        }
    }
}

/** 補助金一覧フロー */
private class BenefitListFlow(
    val userFlow: Flow<UserModel>,
    private val matchBenefitPersonalId: BenefitPersonalIdResolver,
    private val benefitRepository: BenefitRepository,
) : Flow<List<BenefitModel>> {

    /** 補助金フローの収集 */
    override suspend fun collect(collector: FlowCollector<List<BenefitModel>>) {
        // Each user emission runs the collector below in turn. A new user is handled only after
        // the previous fetch and emit finish.
        userFlow.collect(
            BenefitListCollector(
                collector = collector,
                matchBenefitPersonalId = matchBenefitPersonalId,
                benefitRepository = benefitRepository,
            )
        )
    }
}

/** 補助金コレクター */
private class BenefitListCollector(
    private val collector: FlowCollector<List<BenefitModel>>,
    private val matchBenefitPersonalId: BenefitPersonalIdResolver,
    private val benefitRepository: BenefitRepository,
) : FlowCollector<UserModel> {

    /** 補助金の収集 */
    override suspend fun emit(value: UserModel) {
        val cityId = value.cityId
        // A user without a cityId gets an empty list without calling the resolver or the
        // repository, so the list then holds no benefit entries.
        val benefitModels = if (cityId == null) {
            emptyList()
        } else {
            val personalId = matchBenefitPersonalId.resolveBenefitId()
            benefitRepository.getBenefits(
                id = personalId,
                cityId = cityId,
            ).sortedWith(BenefitSortComparator())
        }
        collector.emit(benefitModels)
    }
}

/** ソート順序比較クラス */
private class BenefitSortComparator : Comparator<BenefitModel> {

    /** 比較(ソート順序の昇順) */
    override fun compare(o1: BenefitModel, o2: BenefitModel): Int {
        // Orders by sort in ascending order: a negative result puts o1 first.
        return compareValues(o1.sort, o2.sort)
    }
}
