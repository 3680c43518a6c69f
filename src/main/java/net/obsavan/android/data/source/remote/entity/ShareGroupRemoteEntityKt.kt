/*
 * Maps remote share groups and their members to app models, and each group hands its members to
 * Member.toModel.
 */
package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.model.ShareGroupMemberModel
import net.obsavan.android.data.model.ShareGroupModel

/**
 * The remote freeText value becomes the model's goal.
 */
fun ShareGroup.toModel() = ShareGroupModel(
    id = id,
    goal = freeText,
    members = members.map { it.toModel() }
)

/**
 * Role is the only field that is converted, through Role.fromValue. The other fields are copied
 * unchanged.
 */
fun Member.toModel() = ShareGroupMemberModel(
    role = ShareGroupMemberModel.Role.fromValue(role),
    login = login,
    userId = userId,
    currencyCode = currencyCode,
    name = name,
    charge = charge,
    profileImageUrl = profileImageUrl,
    coverImageUrl = coverImageUrl,
    color = color,
    memberJoined = memberJoined,
    memberModified = memberModified,
    diff = diff,
    month = month,
    week = week,
    day = day
)

fun List<ShareGroup>.toModels() = map { it.toModel() }
