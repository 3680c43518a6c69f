/*
 * Declares one blocking call that returns a StampHistoryModel and may throw IOException.
 */
package net.obsavan.android.data.repository

import java.io.IOException

import net.obsavan.android.data.model.StampHistoryModel

interface StampHistoryRepository {

    @Throws(IOException::class)
    fun stampHistory(): StampHistoryModel
}
