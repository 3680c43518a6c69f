package app.storage

import android.content.Context
import android.text.TextUtils
import app.repository.provider.StorageSettingRepositoryProvider

object GdprCurrencies {
    private val currencyCodes = arrayOf("EUR", "NOK", "ISK", "CHF")

    /**
     * Checks whether a currency code is one of the listed currencies.
     */
    @JvmStatic
    fun isInCurrencyList(s: String?): Boolean {
        // TextUtils.equals accepts null, so a null code gives false. Matching is exact and
        // case-sensitive.
        return currencyCodes.any { TextUtils.equals(it, s) }
    }

    /**
     * Checks whether the stored currency is one of the listed currencies.
     */
    @JvmStatic
    fun isUsingCurrencyInList(context: Context): Boolean {
        // Reads the stored code on every call, with nothing cached here.
        val code = StorageSettingRepositoryProvider.get(context).getUsingCurrencyCode()
        return currencyCodes.any { TextUtils.equals(it, code) }
    }
}
