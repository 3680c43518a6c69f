/*
 * Holds one security account as a mutable, serializable record, with integer flags exposed through
 * derived boolean properties. fromEntity fills it from a local entity and leaves the unmapped
 * fields at their defaults.
 */
package net.obsavan.android.data.model

import java.io.Serializable

import kotlin.jvm.JvmField

import net.obsavan.android.data.source.local.entity.SecurityLocalEntity

data class SecurityModel(
    @JvmField var id: Long = -1,
    @JvmField var userId: Int = -1,
    @JvmField var onlineAccountId: Long = -1,
    @JvmField var value: Long = 0,
    @JvmField var websiteId: Long = -1,
    @JvmField var websiteName: String = "",
    @JvmField var websiteKana: String = "",
    @JvmField var active: Int = -1,
    @JvmField var premiumFlag: Int = 0,
    @JvmField var iconColor: Int = 0
) : Serializable {

    /**
     * Any positive active counts as active; the default -1 and 0 do not.
     */
    val isActive: Boolean
        get() = active > 0

    val isPremium: Boolean
        get() = premiumFlag > 0

    /**
     * True for a premium security that is not active, e.g. active = 0 and premiumFlag = 1.
     */
    val isHiddenPremium: Boolean
        get() = !isActive && isPremium

    companion object {
        const val INVALID_ID: Long = -1
        const val COLUMN_VALUE = "value"
        const val COLUMN_WEBSITE_NAME = "website_name"
        const val COLUMN_ONLINE_ACCOUNT_ID = "online_account_id"

        /**
         * Copies only id, onlineAccountId, value, websiteName, active and premiumFlag; userId,
         * websiteId, websiteKana and iconColor keep their defaults. Each !! throws
         * NullPointerException if that entity field is null, while a null value becomes 0.
         */
        internal fun fromEntity(securityLocalEntity: SecurityLocalEntity) =
                SecurityModel(
                        id = securityLocalEntity.id!!,
                        onlineAccountId = securityLocalEntity.onlineAccountId!!,
                        value = securityLocalEntity.value ?: 0L,
                        websiteName = securityLocalEntity.websiteName!!,
                        active = securityLocalEntity.active!!,
                        premiumFlag = securityLocalEntity.premiumFlag!!)
    }
}
