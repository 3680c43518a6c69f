/*
 * Formats and parses money amounts, reading each currency's code, name, unit symbol and decimal
 * places from parallel string-array resources at the same index. getInstance returns a shared
 * instance: on its first call it stores the application context and loads the saved currency code
 * from the settings repository. Formatting builds DecimalFormat patterns with Japanese-locale
 * symbols, grouping digits by three and adding one '0' per decimal place. Amounts arrive either in
 * the major unit or in the minor unit, which is the major unit times ten to the power of the
 * decimal places.
 */
package app.money;

import android.content.Context;

import auth.CurrencyResourceIds;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import net.obsavan.android.data.network.entity.Currency;

import app.repository.provider.StorageSettingRepositoryProvider;

public class CurrencyFormatter {
    /**
     * Created during class initialization, before any context exists, so it holds the default
     * currency until getInstance loads the saved one.
     */
    private static final CurrencyFormatter instance = new CurrencyFormatter();
    /**
     * Static, so every instance shares it. It is set once, on the first getInstance call, and
     * every resource lookup below needs it to be set.
     */
    private static Context appContext;
    private Currency currency;
    /**
     * Japanese-locale symbols make ',' the grouping separator and '.' the decimal point;
     * parseAmount and formatIntegerPart rely on this when they strip or split the text.
     */
    private DecimalFormatSymbols symbols;

    public CurrencyFormatter() {
        currency = Currency.Companion.getDefaultCurrency();
        symbols = new DecimalFormatSymbols(Locale.JAPAN);
    }

    /**
     * Rounds half up using the current code's decimal places; with zero places, 1234.5 gives
     * "1,235".
     */
    private String formatHalfUp(double amount) {
        String formatCode = currency.getCode();
        int places = getDecimalPlaces(formatCode);
        StringBuilder decimals = new StringBuilder();
        for (int i = 0; i < places; i++) {
            if (i == 0) {
                decimals.append(".");
            }
            decimals.append("0");
        }

        String pattern = "###,###,###,###,##0" + decimals;
        DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return decimalFormat.format(amount);
    }

    /**
     * Returns the formatter rather than a string. FLOOR rounds toward negative infinity, so with
     * two places 12.349 gives "12.34" and -12.341 gives "-12.35".
     */
    private DecimalFormat formatFloor(String formatCode) {
        int places = getDecimalPlaces(formatCode);
        StringBuilder decimals = new StringBuilder();
        for (int i = 0; i < places; i++) {
            if (i == 0) {
                decimals.append(".");
            }
            decimals.append("0");
        }
        String pattern = "###,###,###,###,##0" + decimals;
        DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return decimalFormat;
    }

    /**
     * Only the first call stores a context, which must be non-null, and loads the saved currency;
     * later calls ignore their argument.
     */
    public static CurrencyFormatter getInstance(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            instance.loadCurrentCurrency();
        }
        return instance;
    }

    public boolean isJpy() {
        return currency.getCode().equals("JPY");
    }

    /**
     * 現在の通貨で金額の文字列を解析します。
     *
     * @param amount 金額の文字列
     * @return 金額
     */
    public double parseDefault(String amount) {
        String formatCode = currency.getCode();
        return parseAmount(amount, formatCode);
    }

    /**
     * 桁区切りの「,」を除去し、指定した通貨の小数桁で切り捨てた金額を返します。
     *
     * @param amount 金額の文字列
     * @return 金額
     */
    public double parseAmount(String amount, String formatCode) {
        // Strips commas, parses the text, floors it through formatWithCode and parses it again;
        // with two places, "1,234.567" becomes 1234.567, then "1,234.56", then 1234.56. Text that
        // is not a number throws NumberFormatException.
        String rawAmountPlainText = amount.replaceAll(",", "");
        String mainUnitStr = formatWithCode(Double.valueOf(rawAmountPlainText), formatCode);
        String pureNumber = mainUnitStr.replaceAll(",", "");
        return Double.valueOf(pureNumber);
    }

    /**
     * DecimalFormat.parse reads the longest leading number, so "12abc" gives 12. Text with no
     * leading number prints a stack trace and yields 0, the same result as "0".
     */
    public double parseLocalized(String amount) {
        DecimalFormat format = new DecimalFormat("###,###,###,###,##0.###", symbols);
        try {
            Number parsed = format.parse(amount);
            return parsed.doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 現在の通貨で最小単位の金額の文字列を主単位の金額に変換します。
     *
     * @param amount 金額の文字列
     * @return 金額
     */
    public double parseDefaultScaled(String amount) {
        String formatCode = currency.getCode();
        return parseScaled(amount, formatCode);
    }

    /**
     * Treats the text as minor units and moves the decimal point left once per decimal place of
     * the code, exactly in BigDecimal; with two places, "12345" gives 123.45. Text that is not a
     * number throws NumberFormatException.
     */
    public double parseScaled(String amount, String formatCode) {
        int places = getDecimalPlaces(formatCode);
        BigDecimal decimal = new BigDecimal(amount);
        for (int i = 0; i < places; i++) {
            decimal = decimal.scaleByPowerOfTen(-1);
        }
        return decimal.doubleValue();
    }

    /**
     * 通貨コードから現在の通貨を設定します。
     *
     * @param currencyCode 新しい通貨
     */
    public void setCurrencyByCode(String currencyCode) {
        // The index of the matching code selects the name, unit symbol and decimal places from the
        // other arrays, so all the arrays must share one order. A null or unlisted code leaves
        // currency unchanged.
        String[] codes = getCurrencyCodes();
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(currencyCode)) {
                String name = appContext.getResources().getStringArray(CurrencyResourceIds.currencyNames)[i];
                String unitSymbol = appContext.getResources().getStringArray(CurrencyResourceIds.currencyUnitSymbols)[i];
                String point = appContext.getResources().getStringArray(CurrencyResourceIds.currencyPoints)[i];
                currency = new Currency(currencyCode, name, unitSymbol, Integer.parseInt(point));
                return;
            }
        }
    }

    /**
     * 現在の通貨を設定から読込します。
     */
    public void loadCurrentCurrency() {
        // If the saved code is not listed, the current currency stays as it was.
        String code = StorageSettingRepositoryProvider.getInstance(appContext).getUsingCurrencyCode();
        setCurrencyByCode(code);
    }

    public Currency getCurrentCurrency() {
        return currency;
    }

    /**
     * 最小単位の金額を主単位の金額に変換します。
     *
     * @param amount 最小単位の金額
     * @return 主単位の金額
     */
    public double toMajorUnit(double amount) {
        BigDecimal decimal = BigDecimal.valueOf(amount);
        for (int i = 0; i < currency.getPoint(); i++) {
            decimal = decimal.scaleByPowerOfTen(-1);
        }
        return decimal.doubleValue();
    }

    /**
     * The amount in minor units (see toMinorUnit), as a double for the amount formatters.
     */
    public double normalizeAmount(double amount) {
        return toMinorUnit(amount);
    }

    /**
     * 主単位の金額を最小単位に変換し、四捨五入します。
     *
     * @param amount 主単位の金額
     * @return 最小単位の金額
     */
    public long toMinorUnit(double amount) {
        // BigDecimal.valueOf uses the double's shortest decimal form, so 19.99 scales exactly to
        // 1999. Math.round then rounds halves upward, so with two places 0.125 gives 13 and -0.125
        // gives -12.
        BigDecimal decimal = BigDecimal.valueOf(amount);
        for (int i = 0; i < currency.getPoint(); i++) {
            decimal = decimal.scaleByPowerOfTen(1);
        }
        return Math.round(decimal.doubleValue());
    }

    /**
     * デフォルト通貨で見やすい表記にして返します。
     *
     * @param amount 金額
     * @return 金額の文字列
     */
    public String formatDefault(double amount) {
        // Uses the default Currency's code, not the current one. Its decimal places still come
        // from the resource arrays, so an unlisted default code gives zero places.
        String code = Currency.Companion.getDefaultCurrency().getCode();
        return formatWithCode(amount, code);
    }

    /**
     * 現在の通貨で見やすい表記にして返します。
     *
     * @param amount 金額
     * @return 金額の文字列
     */
    public String formatWithCurrency(double amount) {
        return formatWithCode(amount, currency.getCode());
    }

    /**
     * With two places, 1234.567 gives "1,234.56"; an unlisted code gives zero places and "1,234".
     */
    public String formatWithCode(double amount, String formatCode) {
        DecimalFormat format = formatFloor(formatCode);
        return format.format(amount);
    }

    /**
     * 小数点以下3桁までを返します。
     * 整数の場合、小数点以下を表示しません。
     *
     * @param amount 金額
     * @return 金額の文字列
     */
    public String formatDecimal(double amount) {
        String pattern = "###,###,###,###,##0.###";
        DecimalFormat format = new DecimalFormat(pattern, symbols);
        return format.format(amount);
    }

    /**
     * 整数部のみ桁区切り文字列にする。
     * 小数点以下はそのまま付加する。
     *
     * @param amountStr 数値文字列
     * @return 編集済み文字列
     */
    public String formatIntegerPart(String amountStr) {
        String pattern = "###,###,###,###,##0";
        // Groups only the digits before the first '.' and appends the rest unchanged, so
        // "1234567.891" becomes "1,234,567.891".
        if (amountStr.contains(".")) {
            int index = amountStr.indexOf(".");

            DecimalFormat format = new DecimalFormat(pattern, symbols);

            // substring() は end まで含まないことに注意。
            String intPart = amountStr.substring(0, index);
            String decimalPart = amountStr.substring(index, amountStr.length());
            String formattedIntegerPart = format.format(Double.valueOf(intPart));

            return formattedIntegerPart + decimalPart;
        } else { // 小数点がない場合
            DecimalFormat format = new DecimalFormat(pattern, symbols);
            return format.format(Double.valueOf(amountStr));
        }
    }

    /**
     * 現在の通貨の最小単位に変換して切り捨て表示する。
     *
     * @param amount 金額
     * @return 最小単位の金額を表す文字列
     */
    public String formatTruncatedDefault(double amount) {
        return formatTruncated(amount, currency.getCode());
    }

    /**
     * 指定した通貨の最小単位に変換して切り捨て表示する。
     *
     * @param amount         金額
     * @param currencyCode   通貨コード
     * @return 最小単位の金額を表す文字列
     */
    public String formatTruncated(double amount, String currencyCode) {
        // Shifts by the code's decimal places and floors to a whole number without grouping; with
        // two places, 12.349 gives "1234" and -0.011 gives "-2".
        BigDecimal decimal = BigDecimal.valueOf(amount);
        int places = getDecimalPlaces(currencyCode);
        for (int i = 0; i < places; i++) {
            decimal = decimal.scaleByPowerOfTen(1);
        }

        DecimalFormat format = new DecimalFormat("#################0", symbols);
        format.setRoundingMode(RoundingMode.FLOOR);
        return format.format(decimal.doubleValue());
    }

    /**
     * 現在の通貨で見やすい表記にして、さらに単位記号を挿入して返します。
     *
     * @param amount 金額
     * @return 金額の文字列
     */
    public String formatWithSymbol(double amount) {
        return currency.getUnitSymbol() + " " + formatWithCurrency(amount);
    }

    /**
     * 現在の通貨で小数点以下を除いた表記にして、単位記号を付けて返します。
     *
     * @param amount 金額
     * @return 金額の文字列
     */
    public String formatWithSymbolAndExcludeFloat(Number amount) {
        DecimalFormat format = new DecimalFormat("###,###,###,###,##0", symbols);
        // DOWN truncates toward zero, so -12.9 gives "-12", unlike the FLOOR rounding used by
        // formatWithCode.
        format.setRoundingMode(RoundingMode.DOWN);
        return currency.getUnitSymbol() + " " + format.format(amount.doubleValue());
    }

    /**
     * 現在の通貨で小数点以下を除いた表記にして、単位記号なしで返します。
     *
     * @param amount 金額
     * @return 金額の文字列
     */
    public String formatWithoutSymbolAndExcludeFloat(Number amount) {
        DecimalFormat format = new DecimalFormat("###,###,###,###,##0", symbols);
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(amount.doubleValue());
    }

    /**
     * Prefixes the currency name, not the unit symbol. An unlisted code gives an empty name, so
     * the result starts with a space.
     */
    public String formatWithSymbolAndCode(double amount, String currencyCode) {
        return getCurrencyName(currencyCode) + " " + formatWithCode(amount, currencyCode);
    }

    /**
     * 最小単位の金額を現在の通貨で見やすい表記にして、さらに単位記号を挿入して返します。
     *
     * @param amount 最小単位の金額
     * @return 金額の文字列
     */
    public String formatWithSymbolScaled(double amount) {
        return currency.getUnitSymbol() + " " + formatScaled(amount);
    }

    /** The same for a whole amount in the minor unit (a record's stored amount). */
    public String formatWithSymbolScaled(Number amount) {
        return formatWithSymbolScaled(amount.doubleValue());
    }

    /**
     * 最小単位の金額を指定した通貨の主単位に変換し、通貨名付きで表示します。
     *
     * @param code   通貨コード
     * @param amount 最小単位の金額
     * @return 通貨名付きの金額表示文字列
     */
    public String formatWithUnit(String code, double amount) {
        // Finds the code by index, shifts the minor-unit amount by that code's decimal places and
        // prefixes its name; with two places, 12345 gives the name and "123.45". An unlisted code
        // leaves the amount unshifted, so formatWithSymbolScaled shifts it by the current currency
        // instead.
        BigDecimal decimal = BigDecimal.valueOf(amount);
        String[] codes = getCurrencyCodes();
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(code)) {
                String name = appContext.getResources().getStringArray(CurrencyResourceIds.currencyNames)[i];
                String point = appContext.getResources().getStringArray(CurrencyResourceIds.currencyPoints)[i];

                // 最小単位 (ex: cent) で渡される主単位 (ex: usd) の通貨文字列を取得する。
                for (int j = 0; j < Integer.parseInt(point); j++) {
                    decimal = decimal.scaleByPowerOfTen(-1);
                }

                return name + " " + formatWithCode(decimal.doubleValue(), code);
            }
        }

        // コードが見つからない場合は現在の通貨の symbol と金額を返す。
        return formatWithSymbolScaled(decimal.doubleValue());
    }

    /**
     * 最小単位の金額を現在の通貨で見やすい表記にして、さらに単位記号を挿入して返します。
     * さらに、四捨五入します。
     *
     * @param amountLocal 最小単位の金額
     * @return 金額の文字列
     */
    public String formatWithSymbolHalfUp(double amountLocal) {
        // Shifts by currency.getPoint(), while formatHalfUp takes its places from the resource
        // arrays; with two places, 12345.6 gives 123.456 and then "123.46".
        BigDecimal decimal = BigDecimal.valueOf(amountLocal);
        for (int i = 0; i < currency.getPoint(); i++) {
            decimal = decimal.scaleByPowerOfTen(-1);
        }
        return currency.getUnitSymbol() + " " + formatHalfUp(decimal.doubleValue());
    }

    /**
     * 現在の通貨で見やすい表記にして、符号と単位記号を付けて返します。
     *
     * @param amount 金額
     * @return 金額の文字列
     */
    public String formatSigned(double amount) {
        // The sign comes from the value and the magnitude is formatted, so -5 in a zero-place
        // currency gives "-", the symbol, a space and "5". Zero gets no sign.
        String sign = "";
        if (amount > 0) {
            sign = "+";
        } else if (amount < 0) {
            sign = "-";
        }
        double unsigned = Math.abs(amount);
        double scaled = unsigned;
        return sign + currency.getUnitSymbol() + " " + formatWithCurrency(scaled);
    }

    /**
     * 最小単位の金額を現在の通貨で見やすい表記にして、符号と単位記号を付けて返します。
     *
     * @param amount 最小単位の金額
     * @return 金額の文字列
     */
    public String formatSignedScaled(double amount) {
        // Like formatSigned but for minor units; with two places, -1999 gives "-", the symbol, a
        // space and "19.99".
        String sign = "";
        if (amount > 0) {
            sign = "+";
        } else if (amount < 0) {
            sign = "-";
        }
        double unsigned = Math.abs(amount);
        double scaled = unsigned;
        return sign + currency.getUnitSymbol() + " " + formatScaled(scaled);
    }

    /**
     * 最小単位の金額を現在の通貨で見やすい表記にして返します。
     *
     * @param amount 最小単位の金額
     * @return 金額の文字列
     */
    public String formatScaled(double amount) {
        // Shifts by currency.getPoint() places, then floors through formatWithCurrency; with two
        // places, 123456 gives "1,234.56".
        BigDecimal decimal = BigDecimal.valueOf(amount);
        for (int i = 0; i < currency.getPoint(); i++) {
            decimal = decimal.scaleByPowerOfTen(-1);
        }
        return formatWithCurrency(decimal.doubleValue());
    }

    public String[] getCurrencyCodes() {
        return appContext.getResources().getStringArray(CurrencyResourceIds.currencyCodes);
    }

    /**
     * Each entry is the unit symbol at the same index followed by the code in parentheses.
     */
    public String[] getCurrencyNames() {
        String[] codes = getCurrencyCodes();
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            String name = appContext.getResources().getStringArray(CurrencyResourceIds.currencyUnitSymbols)[i];

            names[i] = name + " (" + codes[i] + ")";
        }
        return names;
    }

    /**
     * Falls back to "0", so an unlisted code means zero places. A null code throws
     * NullPointerException, because equals is called on it.
     */
    public int getDecimalPlaces(String code) {
        String point = "0";
        String[] codes = getCurrencyCodes();
        for (int i = 0; i < codes.length; i++) {
            if (code.equals(codes[i])) {
                point = appContext.getResources().getStringArray(CurrencyResourceIds.currencyPoints)[i];
                break;
            }
        }
        return Integer.parseInt(point);
    }

    public String getCurrencyName(String code) {
        String[] codes = getCurrencyCodes();
        for (int i = 0; i < codes.length; i++) {
            if (code.equals(codes[i])) {
                return appContext.getResources().getStringArray(CurrencyResourceIds.currencyNames)[i];
            }
        }
        return "";
    }

    /**
     * Rounds half up to the current currency's decimal places, so 1234.5 in yen becomes 1235.
     */
    public double roundAmount(double amount) {
        // The decimal places come from the resource arrays for the current code, so an unlisted
        // code rounds to whole units.
        return BigDecimal.valueOf(amount).setScale(getDecimalPlaces(currency.getCode()), RoundingMode.HALF_UP).doubleValue();
    }

    public Currency getCurrency() {
        return currency;
    }
}
