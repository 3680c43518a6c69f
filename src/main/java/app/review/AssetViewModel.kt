package app.review

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.SecurityRepository
import org.joda.time.DateTime

/**
 * Assets at the end of the review month and at the end of the month before it: securities (as
 * classified by the server) and cash (the balances of the cash-like account groups).
 */
class AssetViewModel(
    private val securityRepository: SecurityRepository,
    private val accountRepository: AccountRepository,
    private val moneyRepository: MoneyRepository
) : ViewModel() {

    data class AssetInfo(
        val currentSecuritiesAsset: AuthResult,
        val previousSecuritiesAsset: AuthResult,
        val currentCashAsset: Double,
        val previousCashAsset: Double,
        val isNoRecord: Boolean
    )

    private val assetInfoData = MutableLiveData<AssetInfo>()
    val assetInfo: LiveData<AssetInfo> = assetInfoData

    /**
     * Emits again whenever either securities request moves on (Idle, then Success or Failure).
     * isNoRecord: no history in the review period (startDate..endDate).
     */
    fun fetchAssets(startDate: DateTime, endDate: DateTime, previousStartDate: DateTime, previousEndDate: DateTime) {
        viewModelScope.launch {
            val currentCash = sumAccountBalances(endDate)
            val previousCash = sumAccountBalances(previousEndDate)
            val isNoRecord = withContext(Dispatchers.IO) {
                moneyRepository.getMoneyListByPeriod(startDate.millis, endDate.millis).isEmpty()
            }
            combine(classification(endDate), classification(previousEndDate)) { current, previous ->
                AssetInfo(current, previous, currentCash, previousCash, isNoRecord)
            }.collect { assetInfoData.value = it }
        }
    }

    private suspend fun classification(date: DateTime): Flow<AuthResult> {
        val day = date.toString("yyyy-MM-dd")
        return securityRepository.getClassification(day, day) ?: flowOf(AuthResult.Idle)
    }

    private suspend fun sumAccountBalances(date: DateTime): Double {
        val groups = listOf("money", "bank", "ec", "none", "other", "cash", "")
        return accountRepository.getAllItemAndBalanceWithDate(10, date.millis, groups).sumOf { it.balance }
    }
}
