/*
 * Describes an account usable within a group, with a typed kind and a derived balance-disabled
 * check; the nested enum converts kinds to and from lowercase strings.
 */
package net.obsavan.android.data.model

data class ShareGroupAllowedAccountModel(
    val groupId: Long,
    val userId: Long,
    val accountId: Long,
    val accountType: AccountType,
    val name: String,
    val iconUrl: String?,
    val iconColor: String?,
    val balance: Double,
    val calcFlag: Int,
    val accountGroup: String?,
    // Balance display flag: 1 or more means visible, below 1 means disabled.
    val balanceFlag: Int
) {
    val isBalanceDisabled: Boolean
        get() = balanceFlag < 1

    enum class AccountType {
        ACCOUNT,
        SECURITY,
        NONE,
        OTHER;

        /**
         * Only OTHER reaches the else branch, giving an empty string.
         */
        val value: String
            get() = when (this) {
                ACCOUNT -> "account"
                SECURITY -> "security"
                NONE -> "none"
                else -> ""
            }

        companion object {
            /**
             * Matching is exact and case-sensitive, so "Account" or any unknown text gives OTHER;
             * each constant's value, including OTHER's empty string, maps back to that same
             * constant.
             */
            fun fromValue(value: String): AccountType {
                return when (value) {
                    "account" -> ACCOUNT
                    "security" -> SECURITY
                    "none" -> NONE
                    else -> OTHER
                }
            }
        }
    }
}
