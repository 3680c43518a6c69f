/*
 * Gathers four inputs (the classification results for a month start and a current date, and summed
 * account balances on those two dates) into separate LiveData fields, and publishes them together
 * as one AssetInfo through a MediatorLiveData. Callers start the four load functions in any order,
 * and each runs in its own coroutine in viewModelScope. The remaining functions do not touch that
 * state: they turn a classification model plus cash into chart values, find zero entries, compute
 * stock percentages and check a ratio between two totals.
 */
package app.review

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.AuthResult
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import net.obsavan.android.data.model.SecuritiesClassificationModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.SecurityRepository
import org.joda.time.DateTime

/**
 * 資金・投資信授受サマリーVM
 *
 * @property securityRepository 資金・投資信授受Repository
 */
class AssetSummaryViewModel(
    private val securityRepository: SecurityRepository,
    private val accountRepository: AccountRepository
) : ViewModel() {
    /**
     * A snapshot of all four loaded values, created only by buildAssetInfo once every one is
     * present.
     */
    data class AssetInfo(
        val currentClassifiedAsset: AuthResult,
        val startMonthClassifiedAsset: AuthResult,
        val currentCashAsset: Double,
        val startMonthCashAsset: Double
    )

    /**
     * 当月資金内訳
     */
    private val currentAssetData: MutableLiveData<AuthResult> = MutableLiveData()

    /**
     * 当月初資金内訳
     */
    private val startMonthAssetData: MutableLiveData<AuthResult> = MutableLiveData()

    /**
     * 当月現金内訳
     */
    private val currentCashData: MutableLiveData<Double?> = MutableLiveData()

    /**
     * 当月初現金内訳
     */
    private val startMonthCashData: MutableLiveData<Double?> = MutableLiveData()

    /**
     * 資金内訳
     */
    private val assetInfo: MediatorLiveData<AssetInfo> = MediatorLiveData()

    /**
     * All four sources share one handler, so every update re-checks all four fields. Nothing is
     * emitted until each has a value; after that, any later update to any source publishes a fresh
     * AssetInfo.
     */
    init {
        assetInfo.addSource(currentAssetData) {
            val assetInfo1 = buildAssetInfo() ?: return@addSource
            assetInfo.value = assetInfo1
        }
        assetInfo.addSource(startMonthAssetData) {
            val assetInfo1 = buildAssetInfo() ?: return@addSource
            assetInfo.value = assetInfo1
        }
        assetInfo.addSource(currentCashData) {
            val assetInfo1 = buildAssetInfo() ?: return@addSource
            assetInfo.value = assetInfo1
        }
        assetInfo.addSource(startMonthCashData) {
            val assetInfo1 = buildAssetInfo() ?: return@addSource
            assetInfo.value = assetInfo1
        }
    }

    /**
     * 資金内訳の更新元を作成する
     *
     * @return 資金内訳
     */
    private fun buildAssetInfo(): AssetInfo? {
        // Returns null as soon as any field is unset, so the mediator keeps its previous value. A
        // null posted to either cash field holds it back the same way.
        val currentAsset = currentAssetData.value ?: return null
        val startMonthAsset = startMonthAssetData.value ?: return null
        val currentCash = currentCashData.value ?: return null
        val startMonthCash = startMonthCashData.value ?: return null
        return AssetInfo(currentAsset, startMonthAsset, currentCash, startMonthCash)
    }

    /**
     * 指定日時点の対象口座の残高合計を取得する
     */
    private suspend fun sumAccountBalances(startDate: DateTime): Double {
        val groups = listOf(
            "money",
            "bank",
            "ec",
            "none",
            "other",
            "cash",
            ""
        )
        // The group names, the literal 10 and the date in epoch millis go to the repository
        // unchanged.
        val tempAccounts = accountRepository.getAllItemAndBalanceWithDate(
            10,
            startDate.millis,
            groups
        )
        // An empty account list sums to 0.0, which is non-null, so it still counts as a loaded
        // cash value.
        return tempAccounts.sumOf { it.balance }
    }

    /**
     * 当月月初資金内訳を取得する
     *
     * @param dateTime 対象月初年月日
     */
    fun loadStartMonthClassification(dateTime: DateTime) {
        // The same date string is both range bounds, so the query covers one day. If
        // getClassification returns null, nothing is collected and assetInfo never emits.
        // Otherwise the collection runs until viewModelScope is cancelled, and each emission
        // replaces the stored value.
        viewModelScope.launch {
            securityRepository
                .getClassification(
                    dateTime.toString("yyyy-MM-dd"),
                    dateTime.toString("yyyy-MM-dd")
                )
                ?.collect { classifiedAsset ->
                    startMonthAssetData.value = classifiedAsset
                }
        }
    }

    /**
     * 指定月初の貯蓄を取得する
     *
     * @param dateTime 対象月初年月日
     */
    fun loadStartMonthCash(dateTime: DateTime) {
        viewModelScope.launch {
            sumAccountBalances(dateTime).let { balance ->
                startMonthCashData.value = balance
            }
        }
    }

    /**
     * 当月末の資金内訳を取得する
     *
     * @param dateTime 対象月末年月日
     */
    fun loadCurrentClassification(dateTime: DateTime) {
        // Same as loadStartMonthClassification, but fills currentAssetData.
        viewModelScope.launch {
            securityRepository.getClassification(
                dateTime.toString("yyyy-MM-dd"),
                dateTime.toString("yyyy-MM-dd")
            )?.collect { classifiedAsset -> currentAssetData.value = classifiedAsset }
        }
    }

    /**
     * 指定月末の貯蓄を取得する
     *
     * @param dateTime 対象月末年月日
     */
    fun loadCurrentCash(dateTime: DateTime) {
        viewModelScope.launch {
            sumAccountBalances(dateTime).let { balance ->
                currentCashData.value = balance
            }
        }
    }

    /**
     * 資金情報を取得する
     *
     * @return 資金情報
     */
    fun getAssetInfo(): MediatorLiveData<AssetInfo> {
        // Returns the mediator itself, so observers attach directly to it.
        return assetInfo
    }

    /**
     * 各資金の金額からチャートで表示するデータに変換
     *
     * @param currentClassifiedAsset 資金内訳
     * @param currentCash 現金
     */
    fun buildChartValues(
        currentClassifiedAsset: SecuritiesClassificationModel,
        currentCash: Double
    ): List<Long> {
        // Uses only the details of the first entry in values and inserts cash at position 4. For
        // example, [a,b,c,d,e] becomes [a,b,c,d,cash,e]. This needs at least four details, since
        // add throws IndexOutOfBoundsException otherwise. toLong truncates, so 1234.9 becomes
        // 1234.
        val chartValues = currentClassifiedAsset.values.firstOrNull()?.details
            ?.map { it.value }?.toMutableList()
        chartValues?.add(4, currentCash.toLong()) // 現金分のデータを追加
        // When values is empty or details is null, the chart gets an empty list rather than null.
        return chartValues.orEmpty()

    }


    /**
     * 合計値が0の年月の添字を取得
     *
     * @param allAssetValues 資金内訳
     * @return 合計値が0の年月の添字
     */
    fun findZeroValueIndices(allAssetValues: List<Long>): List<Int> {
        // Collects the positions of zero entries; for example, [5,0,3,0] gives [1,3].
        val result: MutableList<Int> = ArrayList<Int>()
        for ((i, value) in allAssetValues.withIndex()) {
            if (value == 0L) {
                result.add(i)
            }
        }
        return result
    }

    /**
     * 割合の計算
     *
     * @param currentTotal 当月合計値
     * @param startMonthTotal 当月初合計値
     * @param currentStockPrice 当月株価
     * @param startStockPrice 当月初株価
     * @return 割合
     */
    fun computePercentages(
        currentTotal: Long,
        startMonthTotal: Long,
        currentStockPrice: Long,
        startStockPrice: Long
    ): Pair<Float, Float> {
        // Float division: 250 out of a total of 1000 gives 25.0. A zero total with a zero price
        // gives NaN, which is replaced by 0. A zero total with a non-zero price gives Infinity,
        // which is kept.
        var currentStockPercentage = (currentStockPrice.toFloat() / currentTotal) * 100f
        if (java.lang.Float.isNaN(currentStockPercentage)) {
            currentStockPercentage = 0f
        }
        var startStockPercentage = (startStockPrice.toFloat() / startMonthTotal) * 100f
        if (java.lang.Float.isNaN(startStockPercentage)) {
            startStockPercentage = 0f
        }
        return Pair(currentStockPercentage, startStockPercentage)
    }

    /**
     * 当月初合計値の当月合計値に対する割合が0.125以上かのチェック
     *
     * @param currentTotal 当月合計値
     * @param startMonthTotal 当月初合計値
     * @return 割合が0.125以上かの結果
     */
    fun isAboveThreshold(currentTotal: Long, startMonthTotal: Long): Boolean {
        // Divides as Float: 200/1000 = 0.2 gives true and 100/1000 = 0.1 gives false. With
        // currentTotal 0, a positive start total gives Infinity, so the result is true, and a zero
        // start total gives NaN, which compares false.
        return (startMonthTotal.toFloat() / currentTotal) >= 0.125f
    }
}
