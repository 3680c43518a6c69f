/*
 * Declares one blocking contact lookup by a Long contactId that may throw IOException.
 */
package net.obsavan.android.data.repository

import java.io.IOException
import net.obsavan.android.data.model.ContactModel

interface ReplyRepository {

    @Throws(IOException::class)
    fun contact(contactId: Long): ContactModel
}
