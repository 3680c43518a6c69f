/*
 * Drives the onboarding balance-result screen. On creation it loads the user's own group and the
 * saved budget recommendation, turns the payment categories into editable budget rows, and
 * publishes income, total payment, deposit and rows through one StateFlow. Income and per-category
 * edits only recompute those totals in memory. completeOnboarding then saves edited budgets and,
 * when the group has no income yet, a derived income, and raises one of three navigation flags.
 * The screen clears each flag it has acted on through the reset and dismiss methods, and
 * completeOnboarding relies on selectedGroup and budgetCategories having been filled by init.
 */
package onboarding.balance.result

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.analytics.FirebaseAnalyticsService
import app.budget.CategoryBudget
import app.money.CurrencyFormatter
import app.onboarding2.logBudgetChanged
import app.repository.provider.CategoryRepositoryHolder
import app.repository.provider.CourseRepositoryProvider
import app.repository.provider.GroupRepositoryProvider
import app.repository.provider.SettingRepositoryHolder
import app.repository.provider.UserRepositoryProvider
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import kotlin.math.floor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.model.GroupModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.GroupRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.ui.analytics.AnalyticsService

/**
 * ioDispatcher defaults to Dispatchers.IO and can be replaced, for example with a test dispatcher;
 * the factory below never passes one.
 */
class OnboardingViewModel(
    private val settingRepository: SettingRepository,
    private val categoryRepository: CategoryRepository,
    private val courseRepository: CourseRepository,
    private val userRepository: UserRepository,
    private val groupRepository: GroupRepository,
    private val currencyHelper: CurrencyFormatter,
    private val analyticsService: AnalyticsService,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : ViewModel() {
    /**
     * Group whose role is "myself", set once in init; it stays null if init failed, and
     * completeOnboarding then skips the income update.
     */
    private var selectedGroup: GroupModel? = null
    private val stateFlow = MutableStateFlow(OnboardingBalanceResultUiModel())

    /**
     * Snapshot of the budget rows as first loaded; completeOnboarding compares the edited rows in
     * state against it to find what to save.
     */
    private var budgetCategories: List<CategoryBudget> = emptyList()
    val state: StateFlow<OnboardingBalanceResultUiModel> = stateFlow.asStateFlow()

    init {
        viewModelScope.launch {
            // Any exception in the try block, including a missing own group or a missing
            // recommendation, ends in the failure flag, and finally always clears isInitializing.
            stateFlow.update { prevState ->
                prevState.copy(isInitializing = true)
            }
            try {
                // getGroups runs on ioDispatcher and the first group with role "myself" is kept;
                // if none matches, the throw skips fetchBudgetRecommendation.
                selectedGroup = withContext(ioDispatcher) { groupRepository.getGroups().await() }.find { group ->
                    group.role == "myself"
                } ?: run {
                    throw IllegalStateException("自身の世帯情報が存在していません")
                }
                fetchBudgetRecommendation()
            } catch (e: Exception) {
                stateFlow.update { prevState ->
                    prevState.copy(
                        shouldShowInitializeFailedMessage = true,
                    )
                }
            } finally {
                stateFlow.update { prevState ->
                    prevState.copy(
                        isInitializing = false,
                    )
                }
            }
        }
    }

    /**
     * Called only from init, after selectedGroup is set; each failure it throws is caught there
     * and shown as the initialize-failed message.
     */
    private suspend fun fetchBudgetRecommendation() {
        val userId = settingRepository.getCurrentUserIdAsync()
        val recommendation = settingRepository.onboardingBudgetRecommendModel(userId)
            ?: run {
                throw IllegalStateException("バランス診断結果がありません")
            }
        // Income is the monthly figure of the recommendation; the rows come from the payment
        // categories and their stored budgets, not from the recommendation.
        val income = recommendation.recommendBudget.income.month.toDouble()
        val categories = categoryRepository.findAllPayment()
        val budgets = categories.map { category ->
            CategoryBudget(
                categoryId = category.remoteId,
                categoryName = category.name.orEmpty(),
                categoryImage = category.image,
                categoryIconColorCode = category.color.orEmpty(),
                amount = category.budget.toDouble(),
            )
        }
        budgetCategories = budgets
        // Example: income 300000 with budgets 100000 and 50000 gives payment 150000 and deposit
        // 150000; a negative deposit is kept as is.
        val payment = budgets.sumOf{ it.amount }
        val deposit = income - payment
        stateFlow.update { prevState ->
            prevState.copy(
                income = income,
                payment = payment,
                deposit = deposit,
                budgets = budgets,
            )
        }
    }

    /**
     * Called by the screen after it has shown the initialize-failed message, so the message
     * appears once per failure.
     */
    fun resetFlags() {
        stateFlow.update { prevState ->
            prevState.copy(
                shouldShowInitializeFailedMessage = false,
            )
        }
    }

    fun completeOnboarding() {
        viewModelScope.launch {
            stateFlow.update { prevState ->
                prevState.copy(isLoading = true)
            }
            // Set when either the budgets or the group income are written, so the budget-changed
            // event is logged at most once per call.
            var isChanged = false
            try {
                // A row counts as changed when budgetCategories holds no equal entry; if no row
                // was edited, no write is made.
                val changedBudgets = stateFlow.value.budgets.filter { budget ->
                    !budgetCategories.contains(budget)
                }
                val categoryModels = changedBudgets.map { budget ->
                    CategoryModel(
                        remoteId = budget.categoryId,
                        budget = budget.amount.toLong()
                    )
                }
                if (categoryModels.isNotEmpty()) {
                    isChanged = true
                    withContext(ioDispatcher) {
                        // Amounts are cut to Long by toLong, which drops any fractional part.
                        categoryRepository.updateBudget(categoryModels).await()
                    }
                }

                val group = selectedGroup
                // Income is derived only for a group with neither monthly nor bonus income; a null
                // group counts as having none but is excluded by the null check below.
                val hasIncome = group?.run { incomeMonth > 0 || incomeBonus > 0 } ?: false
                if (group != null && !hasIncome) {
                    // Example: an income of 3000000 gives floor(3000000 / 12.0) = 250000, written
                    // only if it differs from the group's current incomeMonth.
                    val income = floor(state.value.income / 12.0).toLong()
                    if (group.incomeMonth != income) {
                        isChanged = true
                        val newGroup = group.copy(incomeMonth = income)
                        withContext(ioDispatcher) {
                            groupRepository.updateGroup(newGroup).await()
                        }
                    }
                }

                if (isChanged) {
                    analyticsService.logBudgetChanged()
                    isChanged = false
                }
                // Navigation is chosen after the writes: no course leads to course starting, a
                // single-user account to tutorial select, and a multi-user account is marked
                // completed and sent home.
                val currentUserId = settingRepository.getCurrentUserIdAsync()
                val course = courseRepository.findByUserId(currentUserId)
                if (course == null) {
                    stateFlow.update { prevState ->
                        prevState.copy(navigateToCourseStarting = true)
                    }
                } else {
                    val isMultiTenancy = withContext(ioDispatcher) { userRepository.isMultiUserSync() }
                    if (!isMultiTenancy) {
                        stateFlow.update { prevState ->
                            prevState.copy(navigateToTutorialSelect = true)
                        }
                    } else {
                        // Onboarding state value stored once onboarding is completed
                        val targetState = 32845100
                        // Only the multi-user branch saves the completed state here.
                        settingRepository.saveOnboardingCompleted(currentUserId, targetState)
                        stateFlow.update { prevState ->
                            prevState.copy(navigateToHome = true)
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure in any write or lookup skips every later step, including the
                // navigation flags, and raises the update-failed message instead.
                stateFlow.update { prevState ->
                    prevState.copy(
                        shouldShowUpdateFailedMessage = true,
                    )
                }
            } finally {
                stateFlow.update { prevState ->
                    prevState.copy(isLoading = false)
                }
            }
        }
    }

    /**
     * Clears navigateToCourseStarting so the course-starting navigation is not repeated.
     */
    fun dismissErrorDialog() {
        stateFlow.update { prevState ->
            prevState.copy(navigateToCourseStarting = false)
        }
    }

    /**
     * Clears navigateToHome after the screen has navigated home.
     */
    fun dismissSuccessDialog() {
        stateFlow.update { prevState ->
            prevState.copy(navigateToHome = false)
        }
    }

    /**
     * Clears navigateToTutorialSelect after the screen has handled it.
     */
    fun dismissMessage() {
        stateFlow.update { prevState ->
            prevState.copy(navigateToTutorialSelect = false)
        }
    }

    /**
     * Recomputes payment and deposit from the edited rows in state, not from budgetCategories, so
     * the snapshot used for change detection stays untouched.
     */
    fun updateBudgetAmount(
        updateAmount: String?,
        updateTagId: Long?,
    ) {
        if (updateAmount == null) {
            return
        }
        // Text that does not parse as a number returns without any change; a parsed value goes
        // through currencyHelper.toMinorUnit before being stored.
        val newAmount = currencyHelper.toMinorUnit(updateAmount.toDoubleOrNull() ?: return).toDouble()
        val budgets = stateFlow.value.budgets.map { budget ->
            val tagId = budget.categoryId
            // A null updateTagId matches no row, yet payment and deposit are still recomputed from
            // the unchanged rows.
            if (updateTagId != null && tagId == updateTagId) {
                budget.copy(amount = newAmount)
            } else {
                budget
            }
        }
        val payment = budgets.sumOf{ it.amount}
        val deposit = stateFlow.value.income - payment
        stateFlow.update { prevState ->
            prevState.copy(
                payment = payment,
                deposit = deposit,
                budgets = budgets,
            )
        }
    }

    fun updateIncome(updateIncome: String?) {
        if (updateIncome == null) {
            return
        }
        // Same parsing rules as updateBudgetAmount; deposit is recomputed from the new income and
        // the current payment, while budgets are left untouched.
        val income = currencyHelper.toMinorUnit(updateIncome.toDoubleOrNull() ?: return).toDouble()
        val deposit = income - stateFlow.value.payment
        stateFlow.update { prevState ->
            prevState.copy(
                income = income,
                deposit = deposit,
            )
        }
    }

    /**
     * エラーメッセージ表示用フラグをリセットする。
     */
    fun clearInputError() {
        stateFlow.update { prevState ->
            prevState.copy(
                shouldShowUpdateFailedMessage = false,
            )
        }
    }

    companion object {
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // check throws IllegalStateException when the application extra is missing or not
                // a ZaimApplication, so creation fails at once.
                val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                check(application is ZaimApplication)
                val settingRepository = SettingRepositoryHolder.getRepository(application)
                val categoryRepository = CategoryRepositoryHolder.getRepository(application, application.getRepositoryDependency())
                val couseRepository = CourseRepositoryProvider.get(application, application.getRepositoryDependency())
                val userRepository = UserRepositoryProvider.getUserRepository(application)
                val groupRepository = GroupRepositoryProvider.get(application)
                val currencyHelper = CurrencyFormatter.getInstance(application)
                val firebaseAnalytics = Firebase.analytics
                val analyticsService = FirebaseAnalyticsService(firebaseAnalytics)
                // ioDispatcher is left at its default, and the unchecked cast assumes the factory
                // is only asked for this ViewModel class.
                return OnboardingViewModel(
                    settingRepository,
                    categoryRepository,
                    couseRepository,
                    userRepository,
                    groupRepository,
                    currencyHelper,
                    analyticsService
                ) as T
            }
        }
    }
}
