/*
 * Declares a single blocking call that syncs times from string options and can throw IOException.
 */
package net.obsavan.android.data.repository

import java.io.IOException

import net.obsavan.android.data.model.SyncModel

interface SyncRepository {

    @Throws(IOException::class)
    fun syncTimes(options: Map<String, String>): SyncModel
}
