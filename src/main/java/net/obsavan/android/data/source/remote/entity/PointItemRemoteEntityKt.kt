/*
 * Converts a parsed item list to local entities sharing one userId.
 */
@file:JvmName("PointItemRemoteEntityKt")

package net.obsavan.android.data.source.remote.entity

fun List<PointItemRemoteEntity.PointItem>.toLocalEntity(
    userId: Int
) = this.map { it.toLocalEntity(userId) }
