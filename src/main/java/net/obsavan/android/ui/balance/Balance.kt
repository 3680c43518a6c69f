/*
 * Holds one snapshot of the balance screen's data: totals, accounts split by kind, point and card
 * details. Two flags are derived once, when the instance is built.
 */
package net.obsavan.android.ui.balance

import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.SecurityModel
import net.obsavan.android.data.model.AccountGroupModel
import net.obsavan.android.data.model.InsuranceAccountModel
import net.obsavan.android.data.model.PointBalanceModel
import payments.CardPaymentSchedule
import pointsummary.model.PointAccountEntry

data class Balance(
    val totalAmount: Double,
    val totalPoint: Long,
    val accountGroups: Map<AccountGroupModel, List<IncludeAccount>>,
    val includeAccounts: List<IncludeAccount>,
    val pointAccounts: List<PointBalanceModel>,
    val excludeAccounts: List<AccountModel>,
    val shoppingAccounts: List<AccountModel>,
    val insuranceAccounts: List<InsuranceAccountModel>,
    val nonUsageAccountCardTypes: List<AccountModel.NonUsageAccountCardType>,
    val cardPaymentSchedules: List<CardPaymentSchedule>?,
    val earliestExpiringPoint: PointAccountEntry?,
) {
    /**
     * True if any account list or the group map is non-empty. A group whose list is empty still
     * counts, but card types, payment schedules and the expiring point are never checked.
     */
    val hasAccounts = includeAccounts.isNotEmpty() ||
        excludeAccounts.isNotEmpty() ||
        pointAccounts.isNotEmpty() ||
        shoppingAccounts.isNotEmpty() ||
        insuranceAccounts.isNotEmpty() ||
        accountGroups.isNotEmpty()

    /**
     * Counts the entries across all groups and lists, but not the group keys. For example, two
     * grouped accounts plus two include accounts give 4, so the flag is true; one more makes it
     * false.
     */
    val hasFewAccounts =
        sequenceOf<List<Any>>(
            accountGroups.values.flatten(),
            includeAccounts,
            pointAccounts,
            excludeAccounts,
            shoppingAccounts,
            insuranceAccounts,
        )
            .flatten()
            .toList()
            .size < 5

    sealed interface IncludeAccount {
        data class Account(val account: AccountModel) : IncludeAccount
        data class Security(val account: SecurityModel) : IncludeAccount
    }
}
