/*
 * Maps a parsed invitation token into the app model, parsing the expiry text with DateUtils.
 */
@file:JvmName("ShareGroupInvitationTokenRemoteEntityKt")

package net.obsavan.android.data.source.remote.entity

import net.obsavan.android.data.model.ShareGroupInvitationTokenModel
import app.preferences.DateUtils

/**
 * A null date from DateUtils makes the !! throw a NullPointerException, so no model is built.
 */
fun ShareGroupInvitationToken.toModel() =
    ShareGroupInvitationTokenModel(
        shareGroupId = shareGroupId,
        token = token,
        expires = DateUtils.getDateTimeFromString(expires)!!
    )
