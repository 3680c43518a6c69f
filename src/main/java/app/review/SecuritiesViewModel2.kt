/*
 * Loads securities classification and account balances through the two repositories inside
 * viewModelScope and publishes the results as LiveData. loadClassification and loadTotalBalance
 * each fill one source of the mediator, which recomputes on every change and emits a combined
 * value only once both sources hold something. loadSecuritiesTotal collects a flow of securities
 * totals, turns each success into a date-keyed map and passes it to loadBalanceSeries, which
 * queries balances day by day; failures go to errorState instead. buildAssetValues and
 * findZeroIndices are pure helpers over lists.
 */
package app.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthResult
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.SecuritiesClassificationModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.SecurityRepository
import org.joda.time.DateTime

/**
 * ViewModel that combines securities classification and account balance into a single LiveData.
 *
 * Observes the latest values of both sources via FunctionObserver.
 * When both are available, emits a combined result to combinedResult.
 */
class SecuritiesViewModel2(
    private val securityRepository: SecurityRepository,
    private val accountRepository: AccountRepository
) : ViewModel() {

    /**
     * Holds whatever state the classification flow last emitted, so it may be a Failure or another
     * non-success state, not only a Success.
     */
    private val classificationState = MutableLiveData<AuthResult>()
    private val totalBalance = MutableLiveData<Double>()
    private val combinedResult = MediatorLiveData<AuthResult>()

    /**
     * Keys are "yyyy-MM-dd" date strings produced in loadBalanceSeries.
     */
    private val _balanceSeries = MutableLiveData<Map<String, Long>>()
    val balanceSeries: LiveData<Map<String, Long>> get() = _balanceSeries

    private val errorState = MutableLiveData<AuthResult>()
    val errorStateData: LiveData<AuthResult> = errorState

    init {
        // Both callbacks ignore the emitted value and re-read both sources, so the order in which
        // the sources arrive does not matter.
        combinedResult.addSource(classificationState, FunctionObserver {
            val result = updateFromFlags()
            // A null result leaves the previous combined value in place rather than clearing it.
            if (result != null) {
                combinedResult.value = result
            }
        })
        combinedResult.addSource(totalBalance, FunctionObserver {
            val result = updateFromFlags()
            if (result != null) {
                combinedResult.value = result
            }
        })
    }

    /** Returns the combined result, or null while either source has no value yet. */
    private fun updateFromFlags(): AuthResult? {
        val classification = classificationState.value
        val balance = totalBalance.value

        if (classification == null || balance == null) return null

        // A Success payload must be a SecuritiesClassificationModel or the cast throws; a Failure
        // is copied field by field, and any other state becomes Idle.
        return when (classification) {
            is AuthResult.Success<*> -> AuthResult.Success(classification.value as SecuritiesClassificationModel to balance)
            is AuthResult.Failure -> AuthResult.Failure(
                isNetworkError = classification.isNetworkError,
                errorCode = classification.errorCode,
                errorBody = classification.errorBody
            )
            else -> AuthResult.Idle
        }
    }

    private inner class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
        override fun onChanged(value: T) {
            function(value)
        }
    }

    /**
     * Walks day by day from startDate up to one year later. For each day the account balances
     * are added to the securities value of that date (or the last known value when the date
     * has none), and the daily totals are emitted to balanceSeries.
     */
    private fun loadBalanceSeries(startDate: DateTime, netProfitMap: Map<String, Long>) {
        // The coroutine fills this map across suspensions and publishes it only once, after the
        // last day.
        val balanceMap = mutableMapOf<String, Long>()
        // Both ends are included, so a 365-day span produces 366 entries.
        val endDateTime = startDate.plusYears(1)
        val currentTime = startDate.toMutableDateTime()

        viewModelScope.launch {
            var currentBalance = 0L

            // Each iteration suspends on its own repository call, so the days are queried one
            // after another.
            while (!currentTime.isAfter(endDateTime)) {
                val presetList = listOf("money", "bank", "ec", "none", "")

                val allBalanceWithDateResult: List<AccountModel> = accountRepository.getAllItemAndBalanceWithDate(10, currentTime.millis, presetList)

                val todayBalance = allBalanceWithDateResult.fold(0.0) { acc, model ->
                    acc + model.balance
                }

                val currentDateString = currentTime.toString("yyyy-MM-dd")
                // A missing date reuses the last value. For example, if the map has 500 for the
                // first day and nothing for the second, both days add 500; days before the first
                // entry add 0.
                val todayBalanceValue = netProfitMap[currentDateString] ?: currentBalance
                // The summed account balance is truncated toward zero before it is added.
                val todayTotal = todayBalance.toLong() + todayBalanceValue
                balanceMap.put(currentDateString, todayTotal)
                currentBalance = todayBalanceValue

                currentTime.addDays(1)
            }

            _balanceSeries.value = balanceMap
        }
    }

    /**
     * Returns the detail values of the first classification entry with the given balance
     * inserted at index 4 and their sum prepended.
     */
    fun buildAssetValues(securitiesAssets: SecuritiesClassificationModel, balance: Double): List<Long> {
        // first() throws on an empty values list, and add at index 4 needs at least four details.
        // For example, details [1,2,3,4,5] with balance 9.7 give [1,2,3,4,9,5], then 24 is
        // prepended.
        val assetValues = securitiesAssets.values.first().details?.map { it.value }?.toMutableList()
        if (assetValues != null) {
            assetValues.add(4, balance.toLong())
        }
        if (assetValues != null) {
            assetValues.add(0, assetValues.sum())
        }
        return assetValues ?: emptyList()
    }

    fun getCombinedResult(): MediatorLiveData<AuthResult> = combinedResult

    fun loadSecuritiesTotal(startDate: DateTime) {
        viewModelScope.launch {
            val startLocalDateString = startDate.toString("yyyy-MM-dd")
            val endLocalDateString = startDate.plusYears(1).toString("yyyy-MM-dd")
            // A null flow does nothing. loadBalanceSeries launches its own coroutine, so a later
            // emission does not cancel an earlier walk.
            securityRepository.getSecuritiesTotal(startLocalDateString, endLocalDateString)?.collectLatest { state ->
                when (state) {
                    is AuthResult.Success<*> -> {
                        val netProfitLocalResponse: List<SecuritiesClassificationModel.Value> = (state.value as SecuritiesClassificationModel).values
                        val netProfitMap = mutableMapOf<String, Long>()
                        netProfitLocalResponse.forEach {
                            // If a date appears twice, the later entry overwrites the earlier one.
                            netProfitMap.put(it.date, it.value)
                        }

                        loadBalanceSeries(startDate, netProfitMap)
                    }
                    is AuthResult.Failure -> {
                        // States that are neither Success nor Failure are ignored.
                        errorState.value = state
                    }
                    else -> {}
                }
            }
        }
    }

    fun loadTotalBalance(dateTime: DateTime) {
        viewModelScope.launch {
            // This preset list is wider than the one used for the daily walk.
            val result: List<AccountModel> = accountRepository.getAllItemAndBalanceWithDate(
                10,
                dateTime.millis,
                listOf("money", "bank", "ec", "none", "other", "cash", "")
            )

            // An empty result sums to 0.0, which still counts as an available balance for the
            // mediator.
            val total = result.fold(0.0) { acc, model -> acc + model.balance }

            totalBalance.value = total
        }
    }

    /**
     * For example, [5,0,3,0] gives [1,3].
     */
    fun findZeroIndices(allAssetValues: List<Long>): List<Int> =
        allAssetValues.withIndex().filter { it.value == 0L }.map { it.index }

    fun loadClassification(dateTime: DateTime) {
        viewModelScope.launch {
            val startDateString = dateTime.toString("yyyy-MM-dd")
            // Start and end are the same day, so the query covers a single date.
            val endDateString = dateTime.toString("yyyy-MM-dd")

            // Every emitted state, including non-success states, overwrites the source and
            // triggers the mediator again.
            securityRepository.getClassification(startDateString, endDateString)?.collectLatest { state ->
                classificationState.value = state
            }
        }
    }
}
