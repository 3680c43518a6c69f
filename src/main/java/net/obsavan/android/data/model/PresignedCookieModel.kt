/*
 * Carries a CloudFront signed-cookie triple plus its expiry, and converts it to and from local and
 * remote entities field by field. The three values are exposed as a cookie map keyed by the
 * CloudFront cookie names, and isExpired checks the expiry against the current time in seconds.
 */
package net.obsavan.android.data.model

import net.obsavan.android.data.source.local.entity.PresignedCookieLocalEntity
import net.obsavan.android.data.source.remote.entity.PresignedCookieRemoteEntity

data class PresignedCookieModel(
    val cloudFrontPolicy: String,
    val cloudFrontSignature: String,
    val cloudFrontKeyPairId: String,
    val expiry: Long
) {

    /**
     * Builds a new map on each read, keyed by the three name constants below.
     */
    val cookies: Map<String, String>
        get() {
            return mapOf(
                NAME_CLOUD_FRONT_POLICY to cloudFrontPolicy,
                NAME_CLOUD_FRONT_SIGNATURE to cloudFrontSignature,
                NAME_CLOUD_FRONT_KEY_PAIR_ID to cloudFrontKeyPairId
            )
        }

    /**
     * Divides milliseconds by 1000, so expiry is read as epoch seconds with the fraction dropped.
     * With expiry 100, a time of 100,999 ms gives 100 and is not expired, while 101,000 ms gives
     * 101 and is.
     */
    fun isExpired(): Boolean {
        return System.currentTimeMillis() / 1000 > expiry
    }

    internal fun toLocalEntity(): PresignedCookieLocalEntity {
        return PresignedCookieLocalEntity(cloudFrontPolicy, cloudFrontSignature, cloudFrontKeyPairId, expiry)
    }

    companion object {

        private const val NAME_CLOUD_FRONT_POLICY = "CloudFront-Policy"
        private const val NAME_CLOUD_FRONT_SIGNATURE = "CloudFront-Signature"
        private const val NAME_CLOUD_FRONT_KEY_PAIR_ID = "CloudFront-Key-Pair-Id"

        internal fun fromLocalEntity(entity: PresignedCookieLocalEntity): PresignedCookieModel {
            return PresignedCookieModel(
                entity.cloudFrontPolicy,
                entity.cloudFrontSignature,
                entity.cloudFrontKeyPairId,
                entity.expiry
            )
        }

        internal fun fromRemoteEntity(entity: PresignedCookieRemoteEntity): PresignedCookieModel {
            return PresignedCookieModel(
                entity.cloudFrontPolicy,
                entity.cloudFrontSignature,
                entity.cloudFrontKeyPairId,
                entity.expiry
            )
        }
    }
}
