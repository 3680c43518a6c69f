/*
 * WebsiteModel holds one site entry built from the remote Website entity by fromRemoteEntity,
 * which copies each field across and wraps the premium details in a PremiumDetailsModel. The
 * premium flag and the two join helpers read that model's lists, and the group checks compare
 * accountGroup with the companion constants. connected is the only field declared var.
 * WebsiteModel and its nested model both implement Serializable.
 */
package net.obsavan.android.data.model

import android.text.TextUtils
import java.io.Serializable
import net.obsavan.android.data.source.remote.entity.PremiumDetailsValue
import net.obsavan.android.data.source.remote.entity.Website

data class WebsiteModel(
        @JvmField val id: Long,
        @JvmField val name: String,
        @JvmField val kana: String?,
        @JvmField val ready: Int,
        @JvmField var connected: Int,
        @JvmField val accountGroup: String?,
        @JvmField val loginForm: String?,
        @JvmField val officialUrl: String?,
        @JvmField val loginUrl: String?,
        @JvmField val premiumDetails: Companion.PremiumDetailsModel?,
        @JvmField val keywords: String?
) : Serializable {
    /**
     * This is true when either list is present, even an empty one. A null remote value gives two
     * null lists, and so false.
     */
    val isPremium: Boolean
        get() = premiumDetails?.all != null || premiumDetails?.premium != null

    /**
     * A null accountGroup compares unequal to the constant and returns false.
     */
    fun isPoint(): Boolean {
        return GROUP_POINT == accountGroup
    }

    fun isSecurities(): Boolean {
        return GROUP_SECURITIES == accountGroup
    }

    /**
     * The list is joined with the ideographic comma, so ["a","b"] gives "a、b". A null list returns
     * null and an empty list returns "".
     */
    fun joinPremiumDetailsAll(): String? {
        return premiumDetails?.all?.let { TextUtils.join("、", it) }
    }

    fun joinPremiumDetailsPremium(): String? {
        return premiumDetails?.premium?.let { TextUtils.join("、", it) }
    }

    companion object {
        const val GROUP_POINT = "point"
        const val GROUP_SECURITIES = "securities"

        internal fun fromRemoteEntity(website: Website): WebsiteModel {
            return WebsiteModel(
                    website.id,
                    website.name,
                    website.kana,
                    website.ready,
                    website.connected,
                    website.accountGroup,
                    website.loginForm,
                    website.officialUrl,
                    website.loginUrl,
                    PremiumDetailsModel.fromEntity(website.premiumDetails),
                    website.keywords
            )
        }

        data class PremiumDetailsModel(
                @JvmField val all: List<String>?,
                @JvmField val premium: List<String>?
        ) : Serializable {
            companion object {
                /**
                 * This accepts null and still returns a model, with both lists null in that case.
                 */
                internal fun fromEntity(premiumDetails: PremiumDetailsValue?): PremiumDetailsModel {
                    return PremiumDetailsModel(
                            premiumDetails?.all,
                            premiumDetails?.premium
                    )
                }
            }
        }
    }
}
