/*
 * Loads monthly payment totals for a review screen and publishes them through LiveData. Each load
 * call starts a coroutine in viewModelScope that reads from the repositories and then assigns the
 * result to a private MutableLiveData, which observers read through a read-only getter.
 * loadReviewAmounts first turns the target month into thirteen month strings. It then asks the
 * money repository for one total per month for each group, converting each month string back to
 * start and end millis through DateUtils. The two loaders share no state and can be called in any
 * order.
 */
package app.review

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.preferences.DateUtils
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.CategoryModel
import net.obsavan.android.data.repository.CategoryRepository
import net.obsavan.android.data.repository.GenreRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.StorageSettingRepository

class ReviewViewModel2(
    private val categoryRepository: CategoryRepository,
    private val genreRepository: GenreRepository,
    private val moneyRepository: MoneyRepository,
    private val storageSettingRepository: StorageSettingRepository
) : ViewModel() {

    companion object

    private val _paymentsLiveData = MutableLiveData<List<CategoryModel>>()
    private val _amountsLiveData = MutableLiveData<List<Double>>()

    /**
     * Observers get a read-only view. Only this class writes the values, and it does so on the
     * main thread inside viewModelScope.
     */
    val paymentsLiveData: LiveData<List<CategoryModel>> get() = _paymentsLiveData
    val amountsLiveData: LiveData<List<Double>> get() = _amountsLiveData

    /**
     * Read from the settings repository on first access and then kept for the life of this
     * ViewModel, so a later change of the setting is not seen here.
     */
    val currencyCode: String by lazy {
        storageSettingRepository.getUsingCurrencyCode()
    }

    fun loadAllPayments() {
        viewModelScope.launch {
            val paymentModels = categoryRepository.findAllPayment()
            _paymentsLiveData.value = paymentModels
        }
    }

    /**
     * Publishes one flat list of 13 × (N + 2) amounts, where N is the number of payment
     * categories: 13 combined totals, then 13 per category in findAllPayment order, then 13 hidden
     * totals. Within each block the months run oldest first, so with 3 categories the list has 65
     * entries and the target month of block k sits at index 12 + 13 × k.
     */
    fun loadReviewAmounts(
        context: Context, // DateUtils を使う
        reviewTargetMonth: String
    ) {
        viewModelScope.launch {
            val months: List<String> = buildMonthKeys(reviewTargetMonth)

            val amounts = arrayListOf<Double>()

            // Fetched once per load and reused by all three blocks, so every block works from the
            // same category and genre lists.
            val paidMoneyCate = categoryRepository.findAllPayment()
            val hdnMoneyCate = categoryRepository.findAllHiddenPayment()
            val hiddenGenres = genreRepository.findAllHidden()

            // 各月の支出金額 (13ヶ月)
            (0 until 13).forEach { i ->
                val categoryIds = listOf(paidMoneyCate, hdnMoneyCate).flatten().map { it.remoteId }
                val genreIds = hiddenGenres.map { it.remoteId }
                // The month start is passed before the month end, the repository's argument order.
                val amount = moneyRepository.getTotalAmountByCategoryIdsOrGenreIds(
                    categoryIds,
                    genreIds,
                    computeMonthStart(context, months[i]),
                    computeMonthEnd(context, months[i]),
                    0
                )
                // A null total is stored as 0.0 so every slot is filled and the later blocks keep
                // their fixed offsets.
                amounts.add(amount ?: 0.0)
            }
            // 各月の各カテゴリの支出金額 (13ヶ月 * カテゴリ数)
            paidMoneyCate.forEach { category ->
                (0 until 13).forEach { i ->
                    val amount = moneyRepository.getTotalActivePaymentAmountByCategoryIds(
                        listOf(category.remoteId), // カテゴリIDを渡す
                        computeMonthStart(context, months[i]),
                        computeMonthEnd(context, months[i]),
                        0
                    )
                    amounts.add(amount ?: 0.0)
                }
            }

            // 各月の非表示の支出金額 (13ヶ月)
            (0 until 13).forEach { i ->
                val categoryIds = hdnMoneyCate.map { it.remoteId }
                val genreIds = hiddenGenres.map { it.remoteId }
                val amount = moneyRepository.getTotalAmountByCategoryIdsOrGenreIds(
                    categoryIds,
                    genreIds,
                    computeMonthStart(context, months[i]),
                    computeMonthEnd(context, months[i]),
                    0
                )
                amounts.add(amount ?: 0.0)
            }
            // Assigned only after all three blocks finish, so observers never see a partial list.
            _amountsLiveData.value = amounts
        }
    }

    /**
     * 対象月を含む直近13ヶ月分の月文字列をつくる
     * （対象が2026/11なら2025/11〜2026/11の月を集める）
     */
    private fun buildMonthKeys(month: String): List<String> {
        val months = arrayListOf<String>()

        val dMonth = DateUtils.parseYearMonth(month, useGmt = false)
        val targetYear = dMonth.year.toInt()
        val targetMonthOfYear = dMonth.monthOfYear

        (0 until 13).forEach { i: Int ->
            val monthOfYear: Int = targetMonthOfYear + i
            val year: Int
            val month: Int
            // For target 2026/11, i = 0 gives 11 and so 2025/11, i = 1 gives 2025/12, i = 2 gives
            // 13 and so 2026/1, and i = 12 gives 23 and so 2026/11, which puts the target month
            // last.
            if (monthOfYear <= 12) {
                month = monthOfYear
                year = targetYear - 1
            } else {
                month = monthOfYear - 12
                year = targetYear
            }

            // Starts from the parsed target date and changes only its year and month. It then
            // formats the millis into the string that the boundary helpers parse again.
            val monthString = dMonth.toMutableDateTime()
                .apply {
                    setYear(year)
                    setMonthOfYear(month)
                }
                .let { DateUtils.formatMillis(it.millis) }
            months.add(monthString)
        }

        return months
    }

    /**
     * Both boundary helpers re-parse the key with the same non-GMT setting used to build it, and
     * let DateUtils, given the context, choose the exact boundary millis.
     */
    private fun computeMonthStart(context: Context, month: String): Long {
        val date = DateUtils.parseYearMonth(month, useGmt = false)
        return DateUtils.getMonthStart(context, date.year.toInt(), date.monthOfYear).millis
    }

    private fun computeMonthEnd(context: Context, month: String): Long {
        val date = DateUtils.parseYearMonth(month, useGmt = false)
        return DateUtils.getMonthEnd(context, date.year.toInt(), date.monthOfYear).millis
    }
}
