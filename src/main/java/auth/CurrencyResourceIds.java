package auth;

import net.obsavan.android.R;

/** Ids of the currency tables (string arrays whose positions line up with currencyCodes). */
public final class CurrencyResourceIds {
    public static int currencyCodes = R.array.currency_codes;
    public static int currencyNames = R.array.currency_names;
    public static int currencyUnitSymbols = R.array.currency_unit_symbols;
    public static int currencyPoints = R.array.currency_points;

    private CurrencyResourceIds() {
    }
}
