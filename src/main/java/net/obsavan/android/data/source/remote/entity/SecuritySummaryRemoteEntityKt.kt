/*
 * Converts a list of summary entries to local entities in the same order, stamping every one with
 * the same user id.
 */
@file:JvmName("SecuritySummaryRemoteEntityKt")

package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.SecurityLocalEntity

fun List<SecuritySummaryRemoteEntity.SecuritySummary>.toLocalEntity(userId: Int): List<SecurityLocalEntity> =
    map { it.toLocalEntity(userId) }
