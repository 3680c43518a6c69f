/*
 * Pairs a single downloaded category with its requested value.
 */
package net.obsavan.android.data.source.remote.entity

data class CategoryRemoteEntity(
        val category: Category,
        val requested: Long
)
