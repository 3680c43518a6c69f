/*
 * Declares one blocking contact call that returns a list of ReplyListModel and may throw
 * IOException.
 */
package net.obsavan.android.data.repository

import java.io.IOException
import net.obsavan.android.data.model.ReplyListModel

interface ReplyListRepository {

    @Throws(IOException::class)
    fun contact(): List<ReplyListModel>
}
