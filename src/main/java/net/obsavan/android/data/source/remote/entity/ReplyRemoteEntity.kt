/*
 * Gson target holding one Contact, with id, response and body, plus a requested number.
 */
package net.obsavan.android.data.source.remote.entity

data class ReplyRemoteEntity(
    val contact: Contact,
    val requested: Long
) {
    data class Contact(
        val id: Long,
        val response: String,
        val body: String
    )
}
