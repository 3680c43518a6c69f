/*
 * Builds the current user's list of upcoming card payments, sorted by date. It reads the user id
 * from settings, fetches that user's bills and looks up each bill's account by remote id. A bill
 * is dropped when its account is missing or inactive, or when its date string does not parse. The
 * remaining bills are kept only if dated from the start of today onward, then sorted earliest
 * first.
 */
package app.accountwithdrawal

import app.preferences.DateUtils
import net.obsavan.android.data.repository.AccountBillRepository
import net.obsavan.android.data.repository.AccountRepository
import net.obsavan.android.data.repository.SettingRepository
import org.joda.time.DateTime
import payments.CardPaymentSchedule

class AccountBillSummaryLoader(
    private val settingRepository: SettingRepository,
    private val accountRepository: AccountRepository,
    private val accountBillRepository: AccountBillRepository
) {

    // return a list of upcoming payment bills
    suspend fun loadSummary(): List<CardPaymentSchedule> {
        // get all payment bills
        val userId = settingRepository.getCurrentUserIdAsync().toLong()
        // Truncating to midnight lets a payment dated earlier today still pass the >= filter
        // below.
        val today = DateTime.now().withTimeAtStartOfDay()
        // get payments of active accounts and keep those due today or later
        return accountBillRepository.findAllBillsByUserId(userId).mapNotNull {
            val account = accountRepository.findByRemoteId(it.accountId)
            // Both a null account and a null or false isActive skip the bill.
            if (account?.isActive != true) return@mapNotNull null
            CardPaymentSchedule(
                remoteId = it.remoteId, // don't use local id
                accountId = it.accountId,
                accountName = account.name,
                accountIconUrl = account.iconUrl,
                accountIconColor = account.color,
                onlineAccountId = it.onlineAccountId,
                paymentDate = DateUtils.getDateTimeFromString(it.paymentDate, false) ?: return@mapNotNull null,
                amount = it.amount
            )
        }
            .filter { it.paymentDate >= today }
            .sortedWith(DateComparator())
    }

    /**
     * Sorts ascending by payment date, so the nearest payment comes first.
     */
    private class DateComparator : Comparator<CardPaymentSchedule> {
        override fun compare(a: CardPaymentSchedule, b: CardPaymentSchedule): Int {
            return compareValues(a.paymentDate, b.paymentDate)
        }
    }
}
