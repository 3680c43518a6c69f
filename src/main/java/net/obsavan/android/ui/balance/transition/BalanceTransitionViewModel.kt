/*
 * Computes the day-by-day balance history over a date range for all visible accounts, for one
 * account or for an account group, and loads a payment-schedule header for a single account.
 * loadFromBundle reads the range and target from a Bundle and picks one loader. Each loader sums
 * signed money per date string, fetches an opening balance and optional securities values, then
 * walks the range day by day turning per-date deltas into running balances. The results go into
 * one shared TransitionState that is reposted through transitions. loadPaymentSchedule works on
 * its own and publishes header items to balanceState.
 */
package net.obsavan.android.ui.balance.transition

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.analytics.FirebaseAnalyticsService
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import net.obsavan.android.R
import net.obsavan.android.ZaimApplication
import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.AccountType
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.data.model.SecuritiesClassificationModel
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.MoneyRepository
import net.obsavan.android.data.repository.SecurityRepository
import net.obsavan.android.ui.analytics.AnalyticsService
import net.obsavan.android.ui.balance.transition.adapter.BalanceTransitionAdapter
import net.obsavan.android.ui.balance.transition.adapter.BalanceTransitionHeaderAdapter
import net.obsavan.android.usecase.account.FindPaymentScheduleUseCase
import net.obsavan.android.viewmodel.ZaimViewModel
import org.joda.time.DateTime
import org.joda.time.Days
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.MoneyRepositoryProvider
import app.repository.provider.AccountBillRepositoryProvider
import app.repository.provider.AccountWithdrawalRepositoryProvider
import app.repository.provider.SecurityRepositoryHolder
import app.repository.provider.SettingRepositoryHolder
import app.analytics.events.trackScheduledBalanceButtonDisplayed
import app.analytics.events.trackScheduledBalanceButtonHidden
import app.analytics.events.trackScheduledWithdrawalDisplayed
import app.analytics.events.trackScheduledWithdrawalHidden
import app.preferences.DateUtils
import java.io.IOException

class BalanceTransitionViewModel(
    private val context: Context,
    private val moneyRepository: MoneyRepository,
    private val accountRepository: AccountRepository,
    private val securityRepository: SecurityRepository,
    private val findPaymentSchedule: FindPaymentScheduleUseCase,
    private val analyticsService: AnalyticsService
) : ZaimViewModel() {

    companion object {
        val FACTORY: ViewModelProvider.Factory = viewModelFactory {
            initializer { createFromExtras(this) }
        }

        /**
         * check throws IllegalStateException when the extras carry no ZaimApplication, so the
         * factory only works with that application class.
         */
        private fun createFromExtras(extras: CreationExtras): BalanceTransitionViewModel {
            val application = extras[APPLICATION_KEY]
            check(application is ZaimApplication)
            return BalanceTransitionViewModel(
                context = application,
                moneyRepository = MoneyRepositoryProvider.get(application, application.dataSource()),
                accountRepository = AccountRepositoryFactory.getRepository(
                    application,
                    application.dataSource()
                ),
                securityRepository = SecurityRepositoryHolder.getRepository(
                    application,
                    application.dataSource()
                ),
                findPaymentSchedule = FindPaymentScheduleUseCase(
                    AccountRepositoryFactory.getRepository(
                        application,
                        application.dataSource()
                    ),
                    SettingRepositoryHolder.getRepository(application),
                    AccountBillRepositoryProvider.get(application),
                    AccountWithdrawalRepositoryProvider.get(application)
                ),
                analyticsService = FirebaseAnalyticsService(Firebase.analytics)
            )
        }
    }

    /**
     * One mutable instance is filled in place by the loaders. loaded is set true when a securities
     * fetch fails, periodType stays -1 until a load completes, and headerItems holds the active
     * ACCOUNT ids of the current group.
     */
    class TransitionState {
        var startDate: String? = null
        var dailyBalances: Map<String, Long>? = null
        var transitionItems: List<BalanceTransitionAdapter.Transition>? = null
        var loaded: Boolean = false
        var periodType: Int = -1
        var headerItems: List<Long> = emptyList()
    }

    /**
     * Receives null when the Bundle lacks a start or end date, otherwise the shared stateHolder.
     */
    private val resultLiveData = MutableLiveData<TransitionState?>()
    private val mutableBalanceState = MutableStateFlow<List<BalanceTransitionHeaderAdapter.Item>>(emptyList())
    val balanceState = mutableBalanceState.asStateFlow()

    /**
     * The same object is reposted after every load, so observers see later loads overwrite earlier
     * fields.
     */
    private val stateHolder = TransitionState()
    /**
     * Read synchronously once at construction and never refreshed, so accounts added later are not
     * tracked by this instance.
     */
    private val allActiveAccounts = accountRepository.findAllActiveSyncForTotalBalance()
    private val invisibleAccountIds = hashSetOf<Long>()

    val transitions: LiveData<TransitionState?>
        get() = resultLiveData

    /**
     * Fills invisibleAccountIds once. isTrackedAccount and totalBalanceBefore both skip the
     * accounts it collects.
     */
    init {
        for (account in allActiveAccounts) {
            if (account.isInvisibleBalance) {
                invisibleAccountIds.add(account.remoteId)
            }
        }
    }

    /**
     * Path for all accounts: money in the range is classified per tracked account, and securities
     * are only fetched when local security data exists. An IOException only sets loaded and the
     * build goes on without securities.
     */
    private suspend fun prepareSecuritiesTransition(startDate: String, endDate: String) {
        val start = DateUtils.convertShortStringToTime(startDate)
        val end = DateUtils.convertShortStringToTime(endDate)
        val moneyList = moneyRepository.getMoneyListByPeriod(start, end)
        val dailyMoney = sumMoneyAllAccounts(moneyList)
        var securityValues: SecuritiesClassificationModel? = null
        if (securityRepository.hasDataSync()) {
            try {
                val securities = securityRepository.findAll()
                val accountIds =
                    securities.orEmpty().map { it.onlineAccountId }
                securityValues = securityRepository.fetchSecuritiesValuesOfGroup(
                    accountIds,
                    startDate,
                    endDate
                )
            } catch (e: IOException) {
                stateHolder.loaded = true
            }
        }
        // Opening balance of every visible active account, as described at the start-date
        // assignment in buildTransitionItems.
        val beforeTotal = totalBalanceBefore(startDate)
        buildTransitionItems(dailyMoney, beforeTotal.toDouble(), startDate, endDate, securityValues)
    }

    /**
     * Worked example: opening 1000, securities 200 on the start date, so tmpMap[start] = 1200. On
     * day 0 the balance is 0 + 1200 + 200 − 200 = 1200 and an item is added. On day 1, with money
     * −300 and no securities entry, it is 1200 − 300 = 900, with an item. On day 2, with nothing,
     * 900 is carried and no item is added. On day 3, with securities at 250, it is 900 + 0 + 250 −
     * 200 = 950, with an item.
     */
    private fun buildTransitionItems(
        dailyMoneyMap: Map<String, Long>,
        beforeTotalBalance: Double,
        startDate: String,
        endDate: String,
        securityValues: SecuritiesClassificationModel?
    ) {
        val secValues = securityValues ?: SecuritiesClassificationModel(emptyList(), null)
        val dateFormat = context.getString(R.string.format_date)
        val startDateTime = DateTime.parse(startDate)
        val endDateTime = DateTime.parse(endDate)
        // Inclusive count: a range whose start equals its end gives one day.
        val days = Days.daysBetween(startDateTime, endDateTime).days + 1

        val dailySecurities = mutableMapOf<String, Long>()
        for (value in secValues.values) {
            dailySecurities[value.date] = value.value
        }
        val beforeSecValue = secValues.beforeStartDateValue
        // The last value before the range seeds the start date only when that date has no value of
        // its own, so the first day's securities baseline is not zero.
        if (!dailySecurities.containsKey(startDate) && beforeSecValue != null) {
            dailySecurities[startDate] = beforeSecValue.value
        }
        val frozenSecurities = dailySecurities.toMap()

        var prevSecurities = frozenSecurities[startDate] ?: 0L
        val tmpMap = HashMap<String, Long>(days)
        tmpMap.putAll(dailyMoneyMap)
        // The start date's entry is replaced by the opening balance plus securities. Money dated on
        // the start date is already in the opening balance (its total counts dates up to and
        // including the start), so it is not added again.
        tmpMap[startDate] = beforeTotalBalance.toLong() + prevSecurities

        val items = mutableListOf<BalanceTransitionAdapter.Transition>()
        for (i in 0 until days) {
            // Keys built with R.string.format_date must match the strings from DateUtils and the
            // passed dates, or every lookup misses. For i = 0 this is the day before the start,
            // which adds 0 when tmpMap has no entry for it.
            val prevDate = startDateTime.plusDays(i - 1).toString(dateFormat)
            val calcDate = startDateTime.plusDays(i).toString(dateFormat)
            val prevDailyMoney = tmpMap[prevDate] ?: 0
            val newDailyMoney = tmpMap[calcDate] ?: 0
            // Dates with no securities value carry the previous value forward, so only real
            // changes move the balance.
            val newSecurities =
                if (frozenSecurities.containsKey(calcDate)) frozenSecurities[calcDate]
                    ?: 0 else prevSecurities
            // The running balance is the previous day's balance, plus today's signed money, plus
            // the change in securities value.
            val dailyBalance = prevDailyMoney + newDailyMoney + newSecurities - prevSecurities
            // Days with neither money nor a securities change get no list item, but their balance
            // is still stored in tmpMap.
            if (newDailyMoney != 0L || newSecurities != prevSecurities) {
                items.add(
                    BalanceTransitionAdapter.Transition(
                        calcDate,
                        dailyBalance
                    )
                )
            }
            // Replacing the delta with the running balance must happen before the next iteration,
            // which reads this date back as prevDailyMoney.
            tmpMap[calcDate] = dailyBalance
            prevSecurities = newSecurities
        }

        // periodType and posting are left to loadFromBundle, after this returns.
        stateHolder.startDate = startDate
        stateHolder.dailyBalances = tmpMap
        stateHolder.transitionItems = items
    }

    /**
     * Entries without a dateTime are skipped. Amounts on the same date are summed after signing
     * them by group membership.
     */
    private fun sumMoneyByDateForAccounts(
        moneyList: List<MoneyModel>,
        accountIds: List<Long>
    ): Map<String, Long> {
        val result = HashMap<String, Long>()
        for (money in moneyList) {
            val time = money.dateTime
            if (time != null) {
                val date = DateUtils.convertTimeToShortString(time.toLong())
                val amount = signedAmountForAccounts(money, accountIds)
                result[date] = (result[date] ?: 0) + amount
            }
        }
        return result
    }

    // 1: leaves a tracked account, 2: enters a tracked account, 3: between tracked accounts, 0: otherwise
    private fun classifyMoneyFlow(money: MoneyModel): Int {
        // Only these mode strings count. "balance" is treated like "transfer", and account 0 and
        // invisible accounts are never tracked. A transfer between two tracked accounts gets 3,
        // which signedAmount maps to 0, so the total does not change.
        return when (money.mode) {
            "income" -> if (isTrackedAccount(money.toAccountId)) 2 else 0
            "payment" -> if (isTrackedAccount(money.fromAccountId)) 1 else 0
            "balance",
            "transfer" -> {
                val fromTracked = isTrackedAccount(money.fromAccountId)
                val toTracked = isTrackedAccount(money.toAccountId)
                when {
                    fromTracked && toTracked -> 3
                    fromTracked -> 1
                    toTracked -> 2
                    else -> 0
                }
            }
            else -> 0
        }
    }

    /**
     * Passing 0 selects the flow-classification branch of signedAmount instead of matching a
     * specific account.
     */
    private fun sumMoneyAllAccounts(moneyList: List<MoneyModel>): Map<String, Long> {
        return sumMoneyForAccount(moneyList, 0)
    }

    private fun sumMoneyForAccount(moneyList: List<MoneyModel>, accountId: Long): Map<String, Long> {
        val result = HashMap<String, Long>()
        for (money in moneyList) {
            val time = money.dateTime
            if (time != null) {
                val date = DateUtils.convertTimeToShortString(time.toLong())
                val amount = signedAmount(money, accountId)
                result[date] = (result[date] ?: 0) + amount
            }
        }
        return result
    }

    /**
     * With accountId > 0, the sign comes from matching from/to against that account, and a record
     * whose from and to are the same account counts 0. Otherwise flow 1 gives −amount and flow 2
     * gives +amount, so a 500 payment from a tracked account yields −500.
     */
    private fun signedAmount(money: MoneyModel, accountId: Long): Long {
        val flow = classifyMoneyFlow(money)
        if (accountId <= 0 && flow == 0) return 0

        return when {
            accountId > 0 -> when {
                money.fromAccountId == money.toAccountId -> 0L
                money.fromAccountId == accountId -> -money.amount
                money.toAccountId == accountId -> money.amount
                else -> 0L
            }

            flow == 1 -> -money.amount
            flow == 2 -> money.amount
            else -> 0L
        }
    }

    /**
     * Each side is checked on its own, so a 300 transfer between two listed accounts nets −300 +
     * 300 = 0, while one leaving the group gives −300.
     */
    private fun signedAmountForAccounts(money: MoneyModel, accountIds: List<Long>): Long {
        var result: Long = 0
        if (accountIds.contains(money.fromAccountId)) {
            result -= money.amount
        }
        if (accountIds.contains(money.toAccountId)) {
            result += money.amount
        }
        return result
    }

    /**
     * Makes one repository query per visible active account and truncates each result to Long
     * before adding it.
     */
    private fun totalBalanceBefore(startDate: String): Long {
        val start = DateUtils.convertShortStringToTime(startDate)
        var total: Long = 0
        for (account in allActiveAccounts) {
            if (account.remoteId in invisibleAccountIds) continue
            total += moneyRepository.getTotalAmountByAccountId(account.remoteId, start).toLong()
        }
        return total
    }

    /**
     * Linear scan over allActiveAccounts on each call. It is called once or twice per money record
     * while classifying.
     */
    private fun isTrackedAccount(accountId: Long): Boolean {
        if (accountId == 0L || accountId in invisibleAccountIds) return false
        return allActiveAccounts.any { it.remoteId == accountId }
    }

    /**
     * Single account: no securities, and the opening balance comes straight from that account's
     * total up to start.
     */
    private fun loadAccountTransitionData(accountId: Long, startDate: String, endDate: String) {
        val start = DateUtils.convertShortStringToTime(startDate)
        val end = DateUtils.convertShortStringToTime(endDate)
        val moneyList = moneyRepository.getMoneyListByAccountId(accountId, start, end)
        val dailyMoney = sumMoneyForAccount(moneyList, accountId)
        val beforeTotal = moneyRepository.getTotalAmountByAccountId(accountId, start)
        buildTransitionItems(
            dailyMoney,
            beforeTotal.toDouble(),
            startDate,
            endDate,
            null
        )
    }

    /**
     * Only ACCOUNT entries that exist locally and are active become headerItems, while SECURITY
     * entries are fetched whatever their state. headerItems must be set here before
     * buildGroupTransitionItems reads it. Any Exception from the fetch only sets loaded.
     */
    private suspend fun loadAccountGroupTransitionData(
        accounts: List<AccountGroupModel.Account>,
        startDate: String,
        endDate: String
    ) {
        val activeAccounts = accounts.filter { acc ->
            acc.accountType == AccountType.ACCOUNT &&
                    accountRepository.findByRemoteId(acc.accountId)?.isActive == true
        }
        stateHolder.headerItems = activeAccounts.map { it.accountId }

        val securityIds = accounts.filter { it.accountType == AccountType.SECURITY }
            .map { it.accountId }

        var securityValues: List<SecuritiesClassificationModel.Value> = emptyList()
        var beforeValue: SecuritiesClassificationModel.Value? = null

        if (securityIds.isNotEmpty()) {
            try {
                val result = securityRepository.fetchSecuritiesValuesOfGroup(
                    securityIds,
                    startDate,
                    endDate
                )
                securityValues = result.values
                beforeValue = result.beforeStartDateValue
            } catch (e: Exception) {
                stateHolder.loaded = true
            }
        }

        var calcStartDate = startDate
        var start = DateUtils.convertShortStringToTime(startDate)
        // "1970-01-01" means the whole history: start from the oldest money or security entry
        if (startDate == "1970-01-01") {
            val oldestDate = getOldestDateForAccounts(stateHolder.headerItems)
            calcStartDate = oldestDate
            start = DateUtils.convertShortStringToTime(oldestDate)

            // With no securities values the fallback is today, so the start moves only when the
            // money's oldest date is today or later. On a tie, ">=" picks the securities date.
            val secOldestDate =
                securityValues.minByOrNull { it.date }?.date
                    ?: DateUtils.convertTimeToShortString(System.currentTimeMillis())
            val secOldestTime = DateUtils.convertShortStringToTime(secOldestDate)
            if (start >= secOldestTime) {
                calcStartDate = secOldestDate
                start = secOldestTime
            }
        }

        val end = DateUtils.convertShortStringToTime(endDate)
        val moneyList = moneyRepository.getMoneyListByAccountIds(
            stateHolder.headerItems,
            start,
            end
        )
        // The opening balance covers the active group accounts at the possibly adjusted start.
        val beforeTotal = moneyRepository.getTotalAmountByAccountGroup(
            stateHolder.headerItems,
            start
        )
        // The pre-range value is put first and dated at calcStartDate. A real value on that same
        // date comes later in the list and overwrites it in the map.
        val allSecValues = securityValues.toMutableList()
        if (beforeValue != null) {
            allSecValues.add(
                0,
                SecuritiesClassificationModel.Value(
                    calcStartDate,
                    beforeValue.value,
                    beforeValue.details
                )
            )
        }
        buildGroupTransitionItems(
            moneyList,
            allSecValues,
            beforeTotal,
            calcStartDate,
            endDate
        )
    }

    /**
     * Same running-balance walk as buildTransitionItems, but money is signed by headerItems
     * membership and the rule for adding an item is stricter.
     */
    private fun buildGroupTransitionItems(
        moneyList: List<MoneyModel>,
        securityValues: List<SecuritiesClassificationModel.Value>,
        beforeTotalBalance: Double,
        startDate: String,
        endDate: String
    ) {
        val dateFormat = context.getString(R.string.format_date)
        val startDateTime = DateTime.parse(startDate)
        val endDateTime = DateTime.parse(endDate)
        val days = Days.daysBetween(startDateTime, endDateTime).days + 1

        val dailyMoneyMap =
            sumMoneyByDateForAccounts(moneyList, stateHolder.headerItems)

        val dailySecurities = HashMap<String, Long>()
        if (securityValues.isNotEmpty()) {
            for (value in securityValues) {
                dailySecurities[value.date] = value.value
            }
        }
        var prevSecurities = dailySecurities[startDate] ?: 0

        val tmpMap = HashMap<String, Long>(days)
        tmpMap.putAll(dailyMoneyMap)
        tmpMap[startDate] = beforeTotalBalance.toLong() + prevSecurities

        val items = mutableListOf<BalanceTransitionAdapter.Transition>()
        for (i in 0 until days) {
            val prevDate = startDateTime.plusDays(i - 1).toString(dateFormat)
            val calcDate = startDateTime.plusDays(i).toString(dateFormat)

            val prevDailyMoney = tmpMap[prevDate] ?: 0
            val newDailyMoney = tmpMap[calcDate] ?: 0
            val newSecurities =
                if (dailySecurities.containsKey(calcDate)) {
                    dailySecurities[calcDate] ?: 0
                } else {
                    prevSecurities
                }

            val dailyBalance = prevDailyMoney + newDailyMoney + newSecurities - prevSecurities
            // dailyMoneyMap[calcDate] != null means items appear only on dates with group money
            // entries. Securities-only changes still shift the stored balances but add no item.
            if ((tmpMap.containsKey(calcDate) || newSecurities != prevSecurities)
                && dailyMoneyMap[calcDate] != null
            ) {
                items.add(
                    BalanceTransitionAdapter.Transition(
                        calcDate,
                        dailyBalance
                    )
                )
            }
            tmpMap[calcDate] = dailyBalance
            prevSecurities = newSecurities
        }

        // With no money at all but securities values present, the item list is emptied, while
        // dailyBalances still holds the computed balances.
        val groupItems = if (moneyList.isEmpty() && securityValues.isNotEmpty()) {
            emptyList()
        } else {
            items
        }

        stateHolder.startDate = startDate
        stateHolder.dailyBalances = tmpMap
        stateHolder.transitionItems = groupItems
    }

    /**
     * accountId <= 0 asks for the oldest active entry. When nothing is found, today's date string
     * is returned.
     */
    fun getOldestDateForAccount(accountId: Long): String {
        val oldest = if (accountId > 0) {
            moneyRepository.getOldestByAccountId(accountId)
        } else {
            moneyRepository.getActiveOldest()
        }
        val date = oldest?.dateTime?.let { DateUtils.convertTimeToShortString(it.toLong()) }
        return date ?: DateUtils.convertTimeToShortString(System.currentTimeMillis())
    }

    fun getOldestDateForAccounts(accountIds: List<Long>): String {
        val oldest = moneyRepository.getOldestByAccountIds(accountIds)
        val date = oldest?.dateTime?.let { DateUtils.convertTimeToShortString(it.toLong()) }
        return date ?: DateUtils.convertTimeToShortString(System.currentTimeMillis())
    }

    /**
     * Order of precedence: missing dates post null, then a group, then account_id > 0, then all
     * accounts. getLong returns 0 for an absent key, which selects the all-accounts path.
     */
    fun loadFromBundle(params: Bundle): Job {
        return launchCatching(3100) {
            val startDate = params.getString("start_string")
            val endDate = params.getString("end_string")
            val accountId = params.getLong("account_id")
            val accountGroup = params.getSerializable("account_group") as AccountGroupModel?
            val periodType = params.getInt("period_type")

            if (startDate == null || endDate == null) {
                resultLiveData.value = null
                return@launchCatching
            } else if (accountGroup != null) {
                val groupAccounts = accountGroup.accountGroupAccounts
                if (groupAccounts.isEmpty()) {
                    // An empty group gives a zero balance for every day and no items, since no day
                    // has a change.
                    buildTransitionItems(emptyMap(), 0.0, startDate, endDate, null)
                } else {
                    loadAccountGroupTransitionData(groupAccounts, startDate, endDate)
                }
            } else if (accountId > 0) {
                loadAccountTransitionData(accountId, startDate, endDate)
            } else {
                prepareSecuritiesTransition(startDate, endDate)
            }

            // Set only after a loader finishes, so the posted state carries the period of this
            // load.
            stateHolder.periodType = periodType
            resultLiveData.value = stateHolder
        }
    }

    /**
     * The list is always republished, so a non-account call or a Result.Unknown clears any
     * previous header items.
     */
    fun loadPaymentSchedule(accountId: Long, isAccount: Boolean) {
        viewModelScope.launch {
            val items = mutableListOf<BalanceTransitionHeaderAdapter.Item>()

            if (isAccount && accountId > 0) {
                val result = findPaymentSchedule.execute(accountId)
                when (result) {
                    is FindPaymentScheduleUseCase.Result.Scheduled -> {
                        analyticsService.trackScheduledWithdrawalDisplayed()
                        // A withdrawal account id above 0 decides whether the scheduled balance
                        // button is reported as displayed or hidden.
                        if (result.withdrawalAccountId > 0) {
                            analyticsService.trackScheduledBalanceButtonDisplayed()
                        } else {
                            analyticsService.trackScheduledBalanceButtonHidden()
                        }
                        items.add(
                            BalanceTransitionHeaderAdapter.Item.CardWithdrawal(
                                result.schedule,
                                result.withdrawalAccountId
                            )
                        )
                    }

                    FindPaymentScheduleUseCase.Result.NotScheduled -> {
                        analyticsService.trackScheduledWithdrawalHidden()
                        analyticsService.trackScheduledBalanceButtonHidden()
                    }
                    FindPaymentScheduleUseCase.Result.Unknown -> { }
                }
            }

            mutableBalanceState.value = items
        }
    }
}
