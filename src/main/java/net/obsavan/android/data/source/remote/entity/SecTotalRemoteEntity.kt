/*
 * Gson target: a requested number plus a list of date strings, each paired with a Long value.
 */
package net.obsavan.android.data.source.remote.entity

data class SecTotalRemoteEntity(
        val requested: Long,
        val values: List<SecTotalValue>
) {
    data class SecTotalValue(
            val date: String,
            val value: Long
    )
}
