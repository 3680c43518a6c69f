/*
 * Declares blocking save, delete and lookup of a presigned cookie entity keyed by user id; the
 * lookup returns null when none is stored.
 */
package net.obsavan.android.data.source.local

import net.obsavan.android.data.source.local.entity.PresignedCookieLocalEntity

interface PresignedCookieLocalDataSource {

    fun saveByUserId(
        userId: Int,
        entity: PresignedCookieLocalEntity
    )

    fun deleteByUserId(
        userId: Int
    )

    fun findByUserId(
        userId: Int
    ): PresignedCookieLocalEntity?

}
