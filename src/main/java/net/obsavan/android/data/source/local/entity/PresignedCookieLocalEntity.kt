package net.obsavan.android.data.source.local.entity

import java.io.Serializable

/**
 * The signed cookies of a user, kept as JSON in encrypted preferences (not a table); expiry in epoch seconds.
 */
data class PresignedCookieLocalEntity(
    var cloudFrontPolicy: String,
    var cloudFrontSignature: String,
    var cloudFrontKeyPairId: String,
    var expiry: Long
) : Serializable
