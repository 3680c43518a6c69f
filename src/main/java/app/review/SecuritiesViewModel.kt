/*
 * Combines an account cash total and a securities total into one AssetInfo stream, and publishes
 * the results of course deletions. load starts two independent coroutines, each writing its own
 * LiveData. The mediator emits only once both have a value, and then rebuilds from both current
 * values on every change. Deletion results reach observers only through read-only LiveData views.
 */
package app.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthResult
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.CourseRepository
import net.obsavan.android.data.repository.SecurityRepository
import org.joda.time.DateTime

class SecuritiesViewModel(
    private val securityRepository: SecurityRepository,
    private val accountRepository: AccountRepository,
    private val courseRepository: CourseRepository
) : ViewModel() {

    // LiveData
    private val summary = MutableLiveData<Any>()

    // Never read or written
    private val extraState = MutableLiveData<Any>()

    val assetInfo: MediatorLiveData<AssetInfo> = MediatorLiveData<AssetInfo>()

    private val cashBalance = MutableLiveData<Double>()

    private val securitiesAsset = MutableLiveData<AuthResult>()

    private val _removedAsset: MutableLiveData<AuthResult> = MutableLiveData()
    private val _deletedAsset: MutableLiveData<AuthResult> = MutableLiveData()


    init {
        // Both sources go through buildAssetInfo, so the value passed to each handler is unused
        // and the current values of both LiveData are read instead.
        assetInfo.addSource(cashBalance) { onCashBalanceChanged(assetInfo, it) }
        assetInfo.addSource(securitiesAsset) { onSecuritiesAssetChanged(assetInfo, it) }
    }

    var busy = false

    data class AssetInfo(val cashAsset: Double, val securitiesAsset: AuthResult)

    private fun onCashBalanceChanged(mediator: MediatorLiveData<AssetInfo>, cash: Double) {
        /**
         * Nothing is emitted until both loads have finished once; e.g. cash 500.0 arriving first
         * emits nothing, then the securities result yields AssetInfo(500.0, result).
         */
        val info = buildAssetInfo() ?: return
        mediator.value = info
    }

    private fun onSecuritiesAssetChanged(mediator: MediatorLiveData<AssetInfo>, asset: AuthResult) {
        val info = buildAssetInfo() ?: return
        mediator.value = info
    }

    fun getSummary(): LiveData<Any> = this.summary

    val removedAsset: LiveData<AuthResult>
        get() = _removedAsset

    val deletedAsset: LiveData<AuthResult>
        get() = _deletedAsset

    private fun buildAssetInfo(): AssetInfo? {
        val cashAsset = cashBalance.value
        val securitiesAsset = securitiesAsset.value
        return if (cashAsset != null && securitiesAsset != null) {
            AssetInfo(cashAsset, securitiesAsset)
        } else {
            null
        }
    }

    /**
     * Sums the balance of every item returned for the listed account types at the date's millis;
     * an empty result sums to 0.0.
     */
    private suspend fun fetchCashBalance(date: DateTime) =
        accountRepository.getAllItemAndBalanceWithDate(
            10,
            date.millis,
            listOf("money", "bank", "ec", "none", "other", "cash", "")
        ).map { it.balance }.sum()

    private fun loadCashBalance(date: DateTime) {
        viewModelScope.launch { cashBalance.value = fetchCashBalance(date) }
    }

    /**
     * If the repository returns null, securitiesAsset stays unset and assetInfo never emits;
     * otherwise each emission of the flow updates it while viewModelScope is alive.
     */
    private fun loadSecurities(startDate: DateTime, endDate: DateTime) {
        viewModelScope.launch {
            fetchSecuritiesTotal(startDate, endDate)
                ?.collectLatest { securitiesAsset.value = it }
        }
    }

    /**
     * Dates are sent as yyyy-MM-dd strings, so the time of day is dropped.
     */
    private suspend fun fetchSecuritiesTotal(startDate: DateTime, endDate: DateTime) =
        securityRepository.getSecuritiesTotal(
            startDate.toString("yyyy-MM-dd"),
            endDate.toString("yyyy-MM-dd")
        )

    fun deleteCourse(courseType: String) {
        viewModelScope.launch {
            courseRepository.delete(courseType)
                .collectLatest { _removedAsset.value = it }
        }
    }

    fun removeCourse(courseType: String) {
        viewModelScope.launch {
            courseRepository.delete(courseType)
                .collectLatest { _deletedAsset.value = it }
        }
    }

    /**
     * Cash is taken only at endDate while securities cover the whole range; repeated calls launch
     * new coroutines without cancelling earlier ones.
     */
    fun load(startDate: DateTime, endDate: DateTime) {
        loadCashBalance(endDate)
        loadSecurities(startDate, endDate)
    }
}
