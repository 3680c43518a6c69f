/*
 * Converts each remote User to a local entity, keeping list order.
 */
@file:JvmName("UsersRemoteEntityKt")

package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.source.local.entity.UserLocalEntity

fun List<User>.toLocalEntity(): List<UserLocalEntity> = this.map { it.toLocalEntity() }
