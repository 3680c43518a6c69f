/*
 * Loads the report's categories and currency code in background jobs and exposes them as read-only
 * LiveData. Both category loads pass the same period arguments to the income loader and the
 * payment use case, then post the joined list. requestSync forces a sync through SyncHelper.
 */
package app.sync.report

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.category.income.IncomeCategoryLoader
import kotlinx.coroutines.Job
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.repository.BudgetRepository
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.StorageSettingRepository
import net.obsavan.android.data.repository.UserRepository
import net.obsavan.android.helper.SyncHelper
import net.obsavan.android.usecase.analyze.GetPaymentCategoriesUseCase
import net.obsavan.android.viewmodel.ZaimViewModel

class PaymentCategoriesViewModel(
        private val app: ZaimApplication,
        private val userRepository: UserRepository,
        private val categoryRepository: CategoryRepository,
        genreRepository: GenreRepository,
        budgetRepository: BudgetRepository,
        private val moneyRepository: MoneyRepository,
        private val storageSettingRepository: StorageSettingRepository,
        private val syncHelper: SyncHelper
) : ZaimViewModel() {
    private val categoryHelper = IncomeCategoryLoader(app, moneyRepository, categoryRepository)
    private val paymentCategoriesUseCase = GetPaymentCategoriesUseCase(
            app, moneyRepository, budgetRepository, categoryRepository, genreRepository
    )
    private val _currencyCodeLiveData = MutableLiveData<String>()
    private val _categoriesLiveData = MutableLiveData<List<CategoryModel>>()

    val categoriesLiveData: LiveData<List<CategoryModel>> get() = _categoriesLiveData

    val currencyCodeLiveData: LiveData<String> get() = _currencyCodeLiveData

    /**
     * Queried from the repository on every read and never cached.
     */
    val isPremiumUser: Boolean get() = userRepository.findCurrentUserSync().isPremium

    /**
     * True only when the access code is exactly 1000; any other code denies access.
     */
    fun isAccessAllowed(accessStatus: AccessStatus): Boolean = accessStatus.accessCode == 1000

    /**
     * monthInfo needs at least two elements, since indices 0 and 1 go to the payment use case; a
     * shorter array throws ArrayIndexOutOfBoundsException inside the launched job.
     */
    fun loadCategoriesForPeriod(period: String, startDate: String, endDate: String, budgetCycle: Int, monthInfo: IntArray): Job = launchOnIO(17100) {
        val incomeCategories = categoryHelper.loadIncomeCategories(startDate, endDate, budgetCycle)
        val paymentCategories = paymentCategoriesUseCase.getPaymentCategories(period, startDate, endDate, budgetCycle, monthInfo[0], monthInfo[1])
        // Payment categories come first, followed by the income categories
        val mergedCategories = paymentCategories + incomeCategories
        // postValue may be called off the main thread; if several posts arrive before the main
        // thread handles them, observers see only the last one.
        _categoriesLiveData.postValue(mergedCategories)
    }

    /**
     * Does the same work as loadCategoriesForPeriod but starts through launchExclusive, whose Job
     * may be null, so callers must handle a missing job.
     */
    fun reloadCategoriesForPeriod(period: String, startDate: String, endDate: String, budgetCycle: Int, monthInfo: IntArray): Job? = launchExclusive(17100) {
        val incomeCategories = categoryHelper.loadIncomeCategories(startDate, endDate, budgetCycle)
        val paymentCategories = paymentCategoriesUseCase.getPaymentCategories(period, startDate, endDate, budgetCycle, monthInfo[0], monthInfo[1])
        // The + operator joins the two lists as they are and does not remove duplicates.
        val mergedCategories = paymentCategories + incomeCategories
        _categoriesLiveData.postValue(mergedCategories)
    }

    fun loadCurrencyCode(): Job = launchOnIO(2000) {
        _currencyCodeLiveData.postValue(storageSettingRepository.getUsingCurrencyCode())
    }

    /**
     * Overwrites force and down_load_only in the given bundle, replacing any values the caller
     * set; the default is a new Bundle on each call.
     */
    fun requestSync(bundle: Bundle = Bundle()): Job? = launchExclusive(1000) {
        bundle.putBoolean("force", true)
        bundle.putBoolean("down_load_only", false)
        syncHelper.performSync(bundle, null)
    }
}
