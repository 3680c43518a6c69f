/*
 * Serializable contact record with an id, response text and body text.
 */
package net.obsavan.android.data.model

import java.io.Serializable

data class ContactModel(
    @JvmField var id: Long,
    @JvmField var response: String,
    @JvmField var body: String
) : Serializable
