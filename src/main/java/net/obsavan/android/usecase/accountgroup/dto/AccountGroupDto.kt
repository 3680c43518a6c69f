/*
 * Describes an account group as its id, name, type, sort value and member accounts, where members
 * implement AccountGroupAccount. Four nested classes here do so, each wrapping a different model
 * and mapping it to a common accountId plus a fixed AccountType. The companion builds groups with
 * INVALID_ID, sort -1 and no members. There is one builder for each fixed group type and one for a
 * user-named SELF group. The mapper functions read these members through the interface to build
 * AccountGroupModel.Account values.
 */
package net.obsavan.android.usecase.accountgroup.dto

import net.obsavan.android.data.model.AccountGroupAccountId
import net.obsavan.android.data.model.AccountGroupId
import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.AccountType
import net.obsavan.android.data.model.GroupType
import net.obsavan.android.data.model.InsuranceAccountModel
import net.obsavan.android.data.model.PointBalanceModel
import net.obsavan.android.data.model.SecurityModel

/**
 * アカウントグループ
 */
data class AccountGroupDto(
    val id: AccountGroupId,
    val name: String,
    val groupType: GroupType,
    val sort: Int,
    val accountGroupAccounts: List<AccountGroupAccount>,
) {
    /**
     * Every factory here gives the same id, sort and empty member list, and they differ only in
     * groupType and name. The five fixed names are Japanese labels: included in total balance,
     * excluded from total balance, points, insurance and shopping sites.
     */
    companion object {
        fun createIncludedBalanceGroup(): AccountGroupDto {
            return AccountGroupDto(
                id = AccountGroupId.INVALID_ID,
                name = "総残高に含める",
                groupType = GroupType.INCLUDE_BALANCE,
                sort = -1,
                accountGroupAccounts = emptyList()
            )
        }

        fun createExcludedBalanceGroup(): AccountGroupDto {
            return AccountGroupDto(
                id = AccountGroupId.INVALID_ID,
                name = "総残高に含めない",
                groupType = GroupType.EXCLUDE_BALANCE,
                sort = -1,
                accountGroupAccounts = emptyList()
            )
        }

        fun createPointGroup(): AccountGroupDto {
            return AccountGroupDto(
                id = AccountGroupId.INVALID_ID,
                name = "ポイント",
                groupType = GroupType.POINT,
                sort = -1,
                accountGroupAccounts = emptyList()
            )
        }

        fun createInsuranceGroup(): AccountGroupDto {
            return AccountGroupDto(
                id = AccountGroupId.INVALID_ID,
                name = "保険",
                groupType = GroupType.INSURANCE,
                sort = -1,
                accountGroupAccounts = emptyList()
            )
        }

        fun createShoppingGroup(): AccountGroupDto {
            return AccountGroupDto(
                id = AccountGroupId.INVALID_ID,
                name = "ショッピングサイト",
                groupType = GroupType.SHOPPING,
                sort = -1,
                accountGroupAccounts = emptyList()
            )
        }

        /**
         * The name is stored as given with no check, so an empty or duplicate name passes through
         * unchanged.
         */
        fun createSelfGroup(name: String): AccountGroupDto {
            return AccountGroupDto(
                id = AccountGroupId.INVALID_ID,
                name = name,
                groupType = GroupType.SELF,
                sort = -1,
                accountGroupAccounts = emptyList()
            )
        }
    }

    /**
     * These three properties are all the mapper copies into AccountGroupModel.Account. id has type
     * AccountGroupAccountId and is separate from accountId, which is taken from the wrapped model.
     */
    interface AccountGroupAccount {
        val id: AccountGroupAccountId
        val accountId: Long
        val accountType: AccountType
    }

    /**
     * アカウントグループに所属しているアカウント(通常のアカウント)
     */
    data class AccountItem(
        override val id: AccountGroupAccountId,
        val account: AccountModel
    ) : AccountGroupAccount {
        /**
         * Taken from the wrapped model's remoteId.
         */
        override val accountId: Long
            get() = account.remoteId
        override val accountType: AccountType
            get() = AccountType.ACCOUNT

        companion object {
            /**
             * Wraps the account with AccountGroupAccountId.INVALID_ID as its id.
             */
            fun create(account: AccountModel): AccountItem {
                return AccountItem(
                    id = AccountGroupAccountId.INVALID_ID,
                    account = account
                )
            }
        }
    }

    /**
     * アカウントグループに所属しているアカウント(証券口座)
     */
    data class SecurityAccount(
        override val id: AccountGroupAccountId,
        val account: SecurityModel
    ) : AccountGroupAccount {
        /**
         * Taken from onlineAccountId, a different field from the remoteId used by AccountItem and
         * PointAccount.
         */
        override val accountId: Long
            get() = account.onlineAccountId
        override val accountType: AccountType
            get() = AccountType.SECURITY

        companion object {
            fun create(account: SecurityModel): SecurityAccount {
                return SecurityAccount(
                    id = AccountGroupAccountId.INVALID_ID,
                    account = account
                )
            }
        }
    }

    /**
     * アカウントグループに所属しているアカウント(ポイント)
     */
    data class PointAccount(
        override val id: AccountGroupAccountId,
        val account: PointBalanceModel
    ) : AccountGroupAccount {
        /**
         * Uses remoteId, the same field as AccountItem.
         */
        override val accountId: Long
            get() = account.remoteId
        override val accountType: AccountType
            get() = AccountType.POINT

        /**
         * The companion is empty, so there is no create helper and callers pass the id directly to
         * the constructor.
         */
        companion object
    }

    /**
     * アカウントグループに所属しているアカウント(保険)
     */
    data class InsuranceAccount(
        override val id: AccountGroupAccountId,
        val account: InsuranceAccountModel
    ) : AccountGroupAccount {
        /**
         * For insurance, the model's own id field serves as accountId.
         */
        override val accountId: Long
            get() = account.id
        override val accountType: AccountType
            get() = AccountType.INSURANCE

        companion object
    }
}
