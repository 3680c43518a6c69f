/*
 * Checks the currency formatter's output with no saved currency, which falls back to JPY, and with
 * USD and EUR chosen. Before each test, the storage provider is reset, the default preferences are
 * cleared and the provider is built again. chooseCurrency saves an account bundle as the sync does
 * and makes the shared formatter reload.
 */
package app.money

import android.content.Context
import android.os.Bundle
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.repository.provider.StorageSettingRepositoryProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CurrencyFormatterTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // The formatter keeps the first test's application; the provider is primed with this test's one.
        StorageSettingRepositoryProvider.reset()
        // commit() writes synchronously, so the preferences are empty before the provider is built
        // on the next line.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit()
        // The result is unused; the call only builds the provider's repository for this test's
        // application.
        StorageSettingRepositoryProvider.get(context)
    }

    /** The currency the user chose, saved the way the account sync saves it, then loaded by the formatter. */
    private fun chooseCurrency(code: String?): CurrencyFormatter {
        // A null code saves nothing, leaving the default currency in place.
        if (code != null) {
            StorageSettingRepositoryProvider.get(context).saveAccountBundle(Bundle().apply {
                putString("currency_code", code)
                putString("day", "1")
                putString("active", "1")
            })
        }
        // The formatter from getInstance is shared across tests, so it must reload each time to
        // drop the previous test's currency.
        return CurrencyFormatter.getInstance(context).also { it.loadCurrentCurrency() }
    }

    @Test
    fun noSavedCurrencyFormatsYenWithGroupingAndNoFraction() {
        val formatter = chooseCurrency(null)

        assertEquals("JPY", StorageSettingRepositoryProvider.get(context).getUsingCurrencyCode())
        assertEquals("¥ 1,234,567", formatter.formatWithSymbol(1234567.0))
        // The exclude-float form truncates instead of rounding: 12345.9 gives 12,345, not 12,346.
        assertEquals("¥ 12,345", formatter.formatWithSymbolAndExcludeFloat(12345.9))
    }

    @Test
    fun chosenDollarKeepsCentsExceptInTheExcludeFloatForm() {
        val formatter = chooseCurrency("USD")

        assertEquals("$ 1,234.50", formatter.formatWithSymbol(1234.5))
        // Truncation again: 1234.99 gives 1,234, while formatWithSymbol keeps two decimals, so
        // 1234.5 gives 1,234.50.
        assertEquals("$ 1,234", formatter.formatWithSymbolAndExcludeFloat(1234.99))
        // Amounts stored in cents are scaled by the currency's two decimal places.
        assertEquals("$ 12.34", formatter.formatWithSymbolScaled(1234.0))
    }

    @Test
    fun negativeAmountsKeepTheirSign() {
        val formatter = chooseCurrency("EUR")

        // formatSigned puts the sign before the symbol and adds "+" for positive amounts.
        assertEquals("-€ 1,234.50", formatter.formatSigned(-1234.5))
        assertEquals("+€ 20.00", formatter.formatSigned(20.0))
        // Here the minus sign goes after the symbol, and truncation is toward zero: -1234.5 gives
        // -1,234, not -1,235.
        assertEquals("€ -1,234", formatter.formatWithSymbolAndExcludeFloat(-1234.5))
    }
}
