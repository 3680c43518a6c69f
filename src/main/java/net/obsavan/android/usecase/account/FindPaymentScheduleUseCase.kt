package net.obsavan.android.usecase.account

import app.preferences.DateUtils
import net.obsavan.android.data.repository.AccountBillRepository
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.AccountWithdrawalRepository
import net.obsavan.android.data.repository.SettingRepository
import org.joda.time.DateTime
import payments.CardPaymentSchedule

/**
 * The next card payment of one account (its bill due today or later) and the account the
 * payment is withdrawn from, as the account's balance transition shows it above the chart.
 */
class FindPaymentScheduleUseCase(
    private val accountRepository: AccountRepository,
    private val settingRepository: SettingRepository,
    private val accountBillRepository: AccountBillRepository,
    private val accountWithdrawalRepository: AccountWithdrawalRepository,
) {

    sealed interface Result {
        /** A bill is due; withdrawalAccountId is 0 when no withdrawal account is linked. */
        data class Scheduled(val schedule: CardPaymentSchedule, val withdrawalAccountId: Long) : Result
        data object NotScheduled : Result
        /** The stored bills could not be read. */
        data object Unknown : Result
    }

    suspend fun execute(accountId: Long): Result {
        return try {
            val userId = settingRepository.getCurrentUserIdAsync().toLong()
            val bill = accountBillRepository.findBillByAccountId(userId, accountId) ?: return Result.NotScheduled
            val account = accountRepository.findByRemoteId(bill.accountId)
            if (account?.isActive != true) return Result.NotScheduled
            val paymentDate = DateUtils.getDateTimeFromString(bill.paymentDate, false) ?: return Result.NotScheduled
            if (paymentDate < DateTime.now().withTimeAtStartOfDay()) return Result.NotScheduled
            val schedule = CardPaymentSchedule(
                remoteId = bill.remoteId,
                accountId = bill.accountId,
                accountName = account.name,
                accountIconUrl = account.iconUrl,
                accountIconColor = account.color,
                onlineAccountId = bill.onlineAccountId,
                paymentDate = paymentDate,
                amount = bill.amount,
            )
            val withdrawalAccountId = accountWithdrawalRepository.findLinkedWithdrawalAccountId(userId, accountId) ?: 0L
            Result.Scheduled(schedule, withdrawalAccountId)
        } catch (e: Exception) {
            Result.Unknown
        }
    }
}
