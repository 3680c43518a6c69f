/*
 * Defines the kinds of member a share group can hold: a bank account, a security, or an explicit
 * "none" entry. Each member exposes a typed id wrapping a Long, and the wrapper's type keeps
 * account and security ids apart even when their numbers match. The setting screen's state lists
 * these members and stores the chosen ids, so selection is matched by id equality.
 */
package net.obsavan.android.ui.share.model

import net.obsavan.android.data.model.AccountModel
import net.obsavan.android.data.model.SecurityModel

sealed interface ShareGroupAccount {

    val id: ShareGroupAccountId

    /**
     * Wraps an account; its id comes from the account's remoteId, so two members built from
     * accounts sharing a remoteId have equal ids.
     */
    data class AccountMember(val account: AccountModel): ShareGroupAccount {
        override val id: ShareGroupAccountId
            get() = ShareGroupAccountId.AccountIdValue(account.remoteId)

        /**
         * Shortened log form; the data class would otherwise print "AccountMember(...)".
         */
        override fun toString(): String = "Account(account=$account)"
    }

    /**
     * Wraps a security and takes its id from onlineAccountId rather than any remote id.
     */
    data class SecurityMember(val security: SecurityModel): ShareGroupAccount {
        override val id: ShareGroupAccountId
            get() = ShareGroupAccountId.SecurityIdValue(security.onlineAccountId)

        override fun toString(): String = "Security(security=$security)"
    }

    /**
     * Placeholder member whose id is always NoneAccountId, the value 0.
     */
    data object NoneMember: ShareGroupAccount {
        private val noneId = ShareGroupAccountId.NoneAccountId
        override val id: ShareGroupAccountId
            get() = noneId

        override fun toString(): String = "None"
    }

    sealed interface ShareGroupAccountId {
        val value: Long

        data object NoneAccountId: ShareGroupAccountId {
            override val value: Long = 0L
        }

        /**
         * When held as ShareGroupAccountId these wrappers are boxed, and equality checks the
         * class, so AccountIdValue(1) does not equal SecurityIdValue(1).
         */
        @JvmInline
        value class AccountIdValue(override val value: Long): ShareGroupAccountId {
            override fun toString(): String = "AccountId(value=$value)"
        }

        @JvmInline
        value class SecurityIdValue(override val value: Long): ShareGroupAccountId {
            override fun toString(): String = "SecurityId(value=$value)"
        }
    }
}
