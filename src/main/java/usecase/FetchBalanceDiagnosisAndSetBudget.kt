package usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.SettingRepository
import net.obsavan.android.data.repository.UserRepository

/**
 * The balance diagnosis of the onboarding's balance steps: sends the vehicle answer when there is
 * one, fetches the budget recommendation for what the user has told (income, house, payments,
 * vehicle), keeps it for the result step and sets its category budgets.
 */
class FetchBalanceDiagnosisAndSetBudget(
    private val userRepository: UserRepository,
    private val budgetRepository: BudgetRepository,
    private val settingRepository: SettingRepository,
    private val categoryRepository: CategoryRepository,
) {
    /** [automobileType] ("car", "none" ...) is stored on the user first when given. */
    suspend fun fetch(automobileType: String? = null) = withContext(Dispatchers.IO) {
        automobileType?.let { userRepository.updateUserStatusSync(mapOf("automobile_type" to it)) }
        val recommendation = budgetRepository.getBudgetRecommend().await()
        settingRepository.saveOnboardingBudgetRecommendModel(settingRepository.getCurrentUserIdAsync(), recommendation)
        val budgets = recommendation.categoryBudgets.map { CategoryModel(remoteId = it.categoryId, budget = it.amount) }
        if (budgets.isNotEmpty()) categoryRepository.updateBudget(budgets).await()
    }
}
