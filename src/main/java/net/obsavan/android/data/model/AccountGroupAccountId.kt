/*
 * Inline serializable Long id for an entry in a group's account list; -1 marks it invalid.
 */
package net.obsavan.android.data.model

import java.io.Serializable

@JvmInline
value class AccountGroupAccountId(
    val value: Long,
) : Serializable {
    companion object {
        val INVALID_ID = AccountGroupAccountId(-1L)
    }
}
