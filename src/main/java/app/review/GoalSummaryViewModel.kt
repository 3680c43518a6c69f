/*
 * Loads cash and securities totals for a current and a previous period, plus a flag for whether
 * the current period has no money records, each into its own private LiveData, then merges them
 * into one AssetInfo stream. loadAssets launches five independent coroutines in viewModelScope;
 * each writes its source when its fetch returns or, for securities, on every emission of the
 * repository flow. The mediator rebuilds on each source change but emits only once all five
 * sources hold a value.
 */
package app.review

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.SecurityRepository
import org.joda.time.DateTime

class GoalSummaryViewModel(
    private val securityRepository: SecurityRepository,
    private val accountRepository: AccountRepository,
    private val moneyRepository: MoneyRepository,
) : ViewModel() {

    // ===== 内部LiveData（各処理で個別に更新） =====
    private val currentCash = MutableLiveData<Double>()
    private val currentSecurities = MutableLiveData<AuthResult>()
    private val previousCash = MutableLiveData<Double>()
    private val previousSecurities = MutableLiveData<AuthResult>()
    private val noRecord = MutableLiveData<Boolean>()

    // ===== 統合LiveData（MediatorLiveDataでマージ） =====
    val assetInfo = MediatorLiveData<AssetInfo>().apply {
        // 全LiveDataの変更を検知してstateを更新
        addSource(currentCash, FunctionObserver<Double>(::updateFromCurrentCash))
        // Each method reference is wrapped in an observer that compares by the referenced
        // function.
        addSource(currentSecurities, FunctionObserver<AuthResult>(::updateFromCurrentSecurities))
        addSource(previousCash, FunctionObserver<Double>(::updateFromPreviousCash))
        addSource(previousSecurities, FunctionObserver<AuthResult>(::updateFromPreviousSecurities))
        addSource(noRecord, FunctionObserver<Boolean>(::updateFromNoRecord))
    }

    /**
     * Snapshot of all five sources, built only when none of them is null, so consumers never see a
     * partial state.
     */
    data class AssetInfo(
        val currentCashAsset: Double,
        val currentSecuritiesAsset: AuthResult,
        val previousCashAsset: Double,
        val previousSecuritiesAsset: AuthResult,
        val isNoRecord: Boolean
    )

    // ===== Mediator更新メソッド（個別→統合） =====
    private fun updateFromCurrentCash(cash: Double?) {
        /**
         * Each handler ignores its argument and rebuilds from the stored values; while any source
         * is unset, assetInfo keeps its previous value, which is none at first.
         */
        val info = buildAssetInfo() ?: return
        assetInfo.value = info
    }

    private fun updateFromCurrentSecurities(securities: AuthResult?) {
        val info = buildAssetInfo() ?: return
        assetInfo.value = info
    }

    private fun updateFromPreviousCash(cash: Double?) {
        val info = buildAssetInfo() ?: return
        assetInfo.value = info
    }

    private fun updateFromPreviousSecurities(securities: AuthResult?) {
        val info = buildAssetInfo() ?: return
        assetInfo.value = info
    }

    private fun updateFromNoRecord(noRecord: Boolean?) {
        val info = buildAssetInfo() ?: return
        assetInfo.value = info
    }

    // ===== ヘルパーメソッド =====
    private fun buildAssetInfo(): AssetInfo? {
        // Sources are read directly rather than from the handler argument, because a source's
        // value is already updated by the time its observer runs.
        val cc = currentCash.value
        val cs = currentSecurities.value
        val pc = previousCash.value
        val ps = previousSecurities.value
        val nr = noRecord.value

        // すべてのLiveDataが揃った場合のみAssetInfoを構築
        return if (cc != null && cs != null && pc != null && ps != null && nr != null) {
            // For example, with both cash totals and both securities results set but noRecord
            // still unset, this returns null and nothing is emitted.
            AssetInfo(cc, cs, pc, ps, nr)
        } else {
            null
        }
    }

    private fun loadCurrentCash(currentEndDate: DateTime) {
        viewModelScope.launch {
            val amount = fetchCashTotal(currentEndDate)
            currentCash.value = amount
        }
    }

    private fun loadCurrentSecurities(currentStartDate: DateTime, currentEndDate: DateTime) {
        viewModelScope.launch {
            // collectLatest keeps this coroutine alive for the flow's lifetime, overwriting
            // currentSecurities on each emission and cancelling the block still running for the
            // previous one.
            fetchSecuritiesTotal(currentStartDate, currentEndDate).collectLatest {
                currentSecurities.value = it
            }
        }
    }

    private fun loadPreviousCash(previousEndDate: DateTime) {
        viewModelScope.launch {
            val amount = fetchCashTotal(previousEndDate)
            previousCash.value = amount
        }
    }

    private fun loadPreviousSecurities(
        previousStartDate: DateTime,
        previousEndDate: DateTime
    ) {
        viewModelScope.launch {
            fetchSecuritiesTotal(previousStartDate, previousEndDate).collectLatest {
                previousSecurities.value = it
            }
        }
    }

    private fun checkMoneyRecords(currentStartDate: DateTime, currentEndDate: DateTime) {
        viewModelScope.launch {
            val moneys = moneyRepository.getMoneyListByPeriod(
                currentStartDate.millis,
                currentEndDate.millis
            )
            // True means the repository returned no money entries between the two instants, given
            // in milliseconds.
            noRecord.value = moneys.isEmpty()
        }
    }

    fun loadAssets(
        startDate: DateTime,
        endDate: DateTime,
        previousStartDate: DateTime,
        previousEndDate: DateTime
    ) {
        // 各LiveDataを個別に更新
        loadCurrentCash(endDate)
        // The five loads run concurrently and may finish in any order; buildAssetInfo makes that
        // order irrelevant.
        loadCurrentSecurities(startDate, endDate)
        loadPreviousCash(previousEndDate)
        loadPreviousSecurities(previousStartDate, previousEndDate)
        checkMoneyRecords(startDate, endDate)
    }

    private suspend fun fetchSecuritiesTotal(fromDate: DateTime, toDate: DateTime): Flow<AuthResult> {
        // Only the calendar date in the DateTime's own zone reaches the repository; the time of
        // day is dropped.
        val from = fromDate.toString("yyyy-MM-dd")
        val to = toDate.toString("yyyy-MM-dd")
        return securityRepository.getSecuritiesTotal(from, to)
    }

    private suspend fun fetchCashTotal(endDate: DateTime): Double {
        val accountTypes = listOf(
            "money",
            "bank",
            "ec",
            "none",
            "other",
            "cash",
            "",
        )
        // Balances of the returned items are summed, so an empty result yields 0.0.
        return accountRepository
            .getAllItemAndBalanceWithDate(10, endDate.millis, accountTypes)
            .sumOf { it.balance }
    }
}
