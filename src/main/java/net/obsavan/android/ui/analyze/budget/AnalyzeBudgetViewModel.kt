/*
 * Builds the rows of a budget analysis screen and exposes them, along with the active currency
 * code, through LiveData that views observe. loadBudgetList reads per-category budgets for a
 * period off the main thread and splits them into in-budget and out-of-budget groups. It adds a
 * synthetic row for hidden categories and genres, then posts one ordered list whose view-type
 * codes the adapter renders. Separate helpers start a forced sync, read premium status
 * synchronously, and check an access status code.
 */
package net.obsavan.android.ui.analyze.budget

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.data.source.local.utils.MoneyUtils
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.viewmodel.ZaimViewModel
import resources.R

class AnalyzeBudgetViewModel(private val app: ZaimApplication,
                             private val userRepository: UserRepository,
                             private val moneyRepository: MoneyRepository,
                             private val categoryRepository: CategoryRepository,
                             private val genreRepository: GenreRepository,
                             private val budgetRepository: BudgetRepository,
                             private val storageSettingRepository: StorageSettingRepository,
                             private val syncHelper: SyncHelper): ZaimViewModel() {

    private val currencyCodeLiveData = MutableLiveData<String>()
    val currencyCode: LiveData<String>
        get() = currencyCodeLiveData

    private val budgetListLiveData = MutableLiveData<List<AnalyzeBudgetAdapter.ListItem>>()
    val budgetList: LiveData<List<AnalyzeBudgetAdapter.ListItem>>
        get() = budgetListLiveData

    /**
     * Returns null when nothing is hidden, or when no history in the range touches a hidden
     * category or genre, so callers add no empty hidden row.
     */
    private fun buildPaymentHiddenCategory(startDate: Long, endDate: Long, type: Int): CategoryModel? {
        val hiddenCategories = categoryRepository.findAllHiddenPaymentSync()
        val hiddenGenres = genreRepository.findAllHiddenSync()
        if (hiddenCategories.isEmpty() && hiddenGenres.isEmpty()) return null
        val hiddenCategoryIds = hiddenCategories.mapTo(mutableListOf()) { it.remoteId }
        val hiddenGenreIds = hiddenGenres.mapTo(mutableListOf()) { it.remoteId }
        // A record counts if it matches either a hidden category id or a hidden genre id, so both
        // id lists go to one query.
        if (moneyRepository.existHistoryByCategoryIdsOrGenreIds(hiddenCategoryIds, hiddenGenreIds, startDate, endDate, type)) {
            val totalValue = moneyRepository.getTotalAmountByCategoryIdsOrGenreIdsDeprecated(hiddenCategoryIds, hiddenGenreIds, startDate, endDate, type)
            val title = app.getString(R.string.analyze_budget_hidden_item)
            return CategoryModel.createPaymentHiddenCategory(title, totalValue)
        }
        return null
    }

    fun loadCurrencyCode() = launchOnIO(2000) {
        currencyCodeLiveData.postValue(storageSettingRepository.getUsingCurrencyCode())
    }

    /**
     * Writes the flags into the given bundle, so a caller-supplied bundle is changed; the default
     * builds a new Bundle on each call.
     */
    fun startForcedSync(bundle: Bundle = Bundle()) = launchExclusive(1000) {
        bundle.putBoolean("force", true)
        bundle.putBoolean("down_load_only", false)
        syncHelper.performSync(bundle, null)
    }

    /**
     * Reads the current user on the calling thread, not through a launch helper.
     */
    fun isPremium() = userRepository.findCurrentUserSync().isPremium

    fun isAccessAllowed(accessStatus: AccessStatus): Boolean {
        return accessStatus.accessCode == 1000
    }

    // List item view types: 1 total, 2 in-budget header, 3 out-of-budget header, 4 in budget, 5 out of budget, 6 empty
    fun loadBudgetList(fromDate: Long, toDate: Long, periodType: String, monthInfo: IntArray) = launchOnIO(5000) {
        val categories = categoryRepository.getAnalyzeBudgetListSync(periodType, fromDate, toDate, monthInfo[0], monthInfo[1])
        val items = mutableListOf<AnalyzeBudgetAdapter.ListItem>()
        val budgetItems = mutableListOf<AnalyzeBudgetAdapter.ListItem>()
        val beyondItems = mutableListOf<AnalyzeBudgetAdapter.ListItem>()
        // Totals cover every category from the query, whichever group it lands in.
        var totalBudget = 0.0
        var totalPaid = 0.0
        categories.forEach {
            totalBudget += it.temporalBudget
            totalPaid += it.temporalPaid
            if (it.isOutOfBudget()) {
                beyondItems.add(AnalyzeBudgetAdapter.ListItem(it, 5))
            } else {
                budgetItems.add(AnalyzeBudgetAdapter.ListItem(it, 4))
            }
        }
        val paymentType = MoneyUtils.periodTypeToCode(periodType)
        val paymentHiddenCategory = buildPaymentHiddenCategory(fromDate, toDate, paymentType)
        // The hidden row adds to paid but not to budget: with categories totalling 180 budget and
        // 170 paid, a hidden row of 30 makes the total 200 paid against 180.
        if (paymentHiddenCategory != null) {
            beyondItems.add(AnalyzeBudgetAdapter.ListItem(paymentHiddenCategory, 5))
            totalPaid += paymentHiddenCategory.temporalPaid
        }
        var totalCategory = CategoryModel.createTotalCategory(
                app.getString(R.string.analyze_budget_total_label), totalPaid, totalBudget)
        // Feeds the income row, which is built from the same totalPaid as the total row.
        val totalLater = moneyRepository.getTotalIncome(paymentType, fromDate, toDate)
        val incomeCategory = CategoryModel.createIncomeCategory(
                app.getString(R.string.analyze_budget_income_total_label), totalPaid, totalLater)
        // Weekly periods get no type 1 header; the total still appears below as an ordinary row.
        if (periodType != "week") {
            // The year and month from monthInfo go into the header only for a monthly period that
            // has budget items stored for that month; otherwise the header carries just the
            // totals.
            if (budgetRepository.getItemsByMonth(monthInfo[0], monthInfo[1]).isEmpty() || periodType != "month") {
                items.add(AnalyzeBudgetAdapter.ListItem(totalCategory, 1))
            } else {
                items.add(AnalyzeBudgetAdapter.ListItem(totalCategory, 1, monthInfo[0], monthInfo[1]))
            }
        }
        items.add(AnalyzeBudgetAdapter.ListItem(totalCategory, 4))
        // The income row appears only when the period has at least one income record.
        if (moneyRepository.getTotalIncomeCount(paymentType, fromDate, toDate) > 0) {
            items.add(AnalyzeBudgetAdapter.ListItem(incomeCategory, 4))
        }
        items.add(AnalyzeBudgetAdapter.ListItem(null, 2))
        items.addAll(budgetItems)
        // The in-budget header always shows, so an empty placeholder follows it when no category
        // is in budget.
        if (budgetItems.isEmpty()) {
            items.add(AnalyzeBudgetAdapter.ListItem(null, 6))
        }
        // The out-of-budget header and rows appear only when that group, hidden row included, has
        // entries.
        if (!beyondItems.isEmpty()) {
            items.add(AnalyzeBudgetAdapter.ListItem(null, 3))
            items.addAll(beyondItems)
        }
        // postValue is used because this runs on a background thread.
        budgetListLiveData.postValue(items)
    }
}
