/*
 * Holds a proxy's url and key together with a requested number.
 */
package net.obsavan.android.data.source.remote.entity

data class OnlineAccountFetchRemoteEntity(
    val proxy: Proxy,
    val requested: Long
) {
    data class Proxy(
        val url: String,
        val key: String
    )
}
