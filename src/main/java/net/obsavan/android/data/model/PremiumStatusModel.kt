/*
 * Holds two premium flags and derives from them whether online account updates are allowed.
 */
package net.obsavan.android.data.model

import kotlin.jvm.JvmField

data class PremiumStatusModel(
    private val isPremium: Boolean,
    private val isUpdateOnlineAccountTrial: Boolean
) {

    fun isPremium(): Boolean {
        return isPremium
    }

    fun isUpdateOnlineAccountTrial(): Boolean {
        return isUpdateOnlineAccountTrial
    }

    /**
     * True when either flag is set, e.g. (false, true) for a trial user is still enabled.
     */
    val isEnableUpdateOnlineAccount: Boolean
        get() = isPremium || isUpdateOnlineAccountTrial

    companion object {
        /**
         * Both flags false, so this default never enables updates.
         */
        @JvmField
        val DEFAULT = PremiumStatusModel(false, false)
    }
}
