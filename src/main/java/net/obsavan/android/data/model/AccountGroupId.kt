/*
 * Inline serializable Long id for an account group; -1 marks it invalid.
 */
package net.obsavan.android.data.model

import java.io.Serializable

@JvmInline
value class AccountGroupId(
    val value: Long,
) : Serializable {
    companion object {
        val INVALID_ID = AccountGroupId(-1L)
    }
}
