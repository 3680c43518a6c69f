/*
 * Declares two suspend key fetches; the first may return null and the second may not.
 */
package net.obsavan.android.data.repository

import net.obsavan.android.data.model.OneTimeKeyModel

interface OneTimeKeyRepository {
    suspend fun getOneTimeKey(): OneTimeKeyModel?
    suspend fun getKufuOneTimeKey(): OneTimeKeyModel
}
