/*
 * Builds a monthly budget review for the screen and exposes it alongside the current user's
 * category-budget flag, the payment categories and the currency code. loadReviewData parses the
 * requested month, reads categories, hidden genres, budgets and spending totals from the
 * repositories, appends the figures in a fixed order, and publishes the whole list once at the
 * end. The other loaders work independently of each other, and each writes its own LiveData. The
 * currency code is read from storage settings only when it is first accessed.
 */
package app.review

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.preferences.DateUtils
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository

class ReviewViewModel(
    private val userRepository: UserRepository,
    private val categoryRepository: CategoryRepository,
    private val genreRepository: GenreRepository,
    private val moneyRepository: MoneyRepository,
    private val budgetRepository: BudgetRepository,
    private val storageSettingRepository: StorageSettingRepository
) : ViewModel() {

    /**
     * Written only from the current user's isCategoryBudget, and only when a non-null user is
     * emitted.
     */
    private val _categoryBudgetFlag = MutableLiveData<Boolean>()
    private val _categoryPayments = MutableLiveData<List<CategoryModel>>()
    /**
     * Layout: [monthly budget, total spent, remaining], then one (budget, spent, remaining) triple
     * per active category in findAllPayment order, then one triple for hidden spending; two active
     * categories give 3 + 6 + 3 = 12 entries.
     */
    private val _reviewSummary = MutableLiveData<List<Double>>()
    
    /**
     * Lazy, so the repository is read once, on the first access of currencyCode.
     */
    private val _currencyCode: String by lazy {
        storageSettingRepository.getUsingCurrencyCode()
    }

    private fun getMonthStartMillis(context: Context, targetDate: String): Long {
        val dateTime = DateUtils.parseMonth(targetDate, false)
        return DateUtils.monthStart(context, dateTime.year, dateTime.monthOfYear).millis
    }

    private fun getMonthEndMillis(context: Context, targetDate: String): Long {
        val dateTime = DateUtils.parseMonth(targetDate, false)
        return DateUtils.monthEnd(context, dateTime.year, dateTime.monthOfYear).millis
    }

    /**
     * All results are gathered before the single publish at the end, so observers never see a
     * partial list; each call replaces the previous list.
     */
    fun loadReviewData(context: Context, reviewTargetMonth: String) {
        viewModelScope.launch {
            val tmpDate = DateUtils.parseMonth(reviewTargetMonth, false)
            val reviewTargetMonthFormatted = DateUtils.toMonthKey(tmpDate.millis)
            
            val tmpData = mutableListOf<Double>()
            val categoryPayments = categoryRepository.findAllPayment()
            val hiddenCategoryPayments = categoryRepository.findAllHiddenPayment()
            val hiddenGenres = genreRepository.findAllHidden()
            
            val categoryBudgetList = budgetRepository.getItemsByMonth(tmpDate.year, tmpDate.monthOfYear)
            // associate keeps the last amount when a categoryId appears twice.
            val specialCategoryBudgetMap = categoryBudgetList.associate { it.categoryId to it.amount }
            
            // Without budget items for the month, fall back to the budgets stored on the categories
            val userBudgetMap = if (specialCategoryBudgetMap.isEmpty()) {
                // Here the map is keyed by each category's remoteId, matching the lookup below.
                categoryRepository.findAllPayment().associate { it.remoteId to it.budget }
            } else {
                specialCategoryBudgetMap
            }
            
            // The headline budget is the month's stored total, not a sum over userBudgetMap.
            val categoryBudget = budgetRepository.getTotalBudgetOfMonth(tmpDate.year, tmpDate.monthOfYear)
            val monthlyBudget = categoryBudget
            tmpData.add(monthlyBudget)

            // The overall total covers active and hidden categories plus hidden genres, so it can
            // exceed the sum of the per-category figures.
            val activeAndHiddenPayments = categoryPayments + hiddenCategoryPayments
            val categoryIds = activeAndHiddenPayments.map { it.remoteId }
            val hiddenGenreIds = hiddenGenres.map { it.remoteId }
            // The month key was rebuilt from the parsed date so both bounds come from the same
            // normalized string.
            val endOfTargetMonth = getMonthEndMillis(context, reviewTargetMonthFormatted!!)
            val beginOfTargetMonth = getMonthStartMillis(context, reviewTargetMonthFormatted)

            // A null total is treated as no spending, 0.0.
            val totalSpent = moneyRepository.getTotalAmountByCategoryIdsOrGenreIds(
                categoryIds, hiddenGenreIds, beginOfTargetMonth, endOfTargetMonth, 0
            ) ?: 0.0

            tmpData.add(totalSpent)
            // Remaining can go negative: a budget of 500 with 650 spent gives -150.
            tmpData.add(monthlyBudget - totalSpent)
            
            for (categoryPayment in categoryPayments) {
                // Categories with no entry in the budget map get a budget of 0.0.
                val monthlyBudgetForCategory = userBudgetMap[categoryPayment.remoteId]?.toDouble() ?: 0.0
                // One query per active category, counting only active payments between the same
                // month bounds as above.
                val spentOfActiveCategory = moneyRepository.getTotalActivePaymentAmountByCategoryIds(
                    listOf(categoryPayment.remoteId),
                    getMonthStartMillis(context, reviewTargetMonthFormatted),
                    getMonthEndMillis(context, reviewTargetMonthFormatted),
                    0
                ) ?: 0.0

                tmpData.add(monthlyBudgetForCategory)
                tmpData.add(spentOfActiveCategory)
                tmpData.add(monthlyBudgetForCategory - spentOfActiveCategory)
            }

            val hiddenCategoryIds = hiddenCategoryPayments.map { it.remoteId }
            val spentOfHiddenCategory = moneyRepository.getTotalAmountByCategoryIdsOrGenreIds(
                hiddenCategoryIds,
                hiddenGenres.map { it.remoteId },
                getMonthStartMillis(context, reviewTargetMonthFormatted),
                getMonthEndMillis(context, reviewTargetMonthFormatted),
                0
            ) ?: 0.0
            // Hidden categories carry no budget
            val monthlyBudgetOfHiddenCategory = 0.0

            // With a zero budget, remaining is simply minus the spend; spending 40 gives -40.
            tmpData.add(monthlyBudgetOfHiddenCategory)
            tmpData.add(spentOfHiddenCategory)
            tmpData.add(monthlyBudgetOfHiddenCategory - spentOfHiddenCategory)

            // viewModelScope runs on the main dispatcher, so assigning value directly is allowed
            // here.
            _reviewSummary.value = tmpData
        }
    }

    fun loadCurrentUser() {
        viewModelScope.launch {
            // This collection runs until the ViewModel is cleared, updating the flag on each
            // emission; null users leave the previous value in place.
            userRepository.findCurrentUser().collect { userModel ->
                if (userModel != null) {
                    _categoryBudgetFlag.value = userModel.isCategoryBudget
                }
            }
        }
    }

    fun loadCategoryPayments() {
        viewModelScope.launch {
            // A one-shot read; later repository changes are not reflected until this is called
            // again.
            _categoryPayments.value = categoryRepository.findAllPayment()
        }
    }

    val reviewSummary: LiveData<List<Double>> get() = _reviewSummary

    val categoryPayments: LiveData<List<CategoryModel>> get() = _categoryPayments

    val currencyCode: String get() = _currencyCode

    /**
     * Reflects the user's category-budget setting, not whether any budget amounts exist.
     */
    val hasBudget: LiveData<Boolean> get() = _categoryBudgetFlag
}
