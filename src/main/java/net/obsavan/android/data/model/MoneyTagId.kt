/*
 * Inline Serializable wrapper around a Long tag id; INVALID_ID holds -1.
 */
package net.obsavan.android.data.model

import java.io.Serializable

@JvmInline
value class MoneyTagId(val id: Long) : Serializable {
    companion object {
        val INVALID_ID = MoneyTagId(-1L)
    }
}
