/*
 * Turns chart axis values into short amount labels. Yen amounts are scaled into 億 or 万 units.
 * Other currencies are converted with toMajorUnit and scaled to g, m or k with two decimals. The
 * sign is taken from the raw value first, then the magnitude is scaled, and CurrencyFormatter
 * formats the integer part before the sign and unit are attached.
 */
package app.chart

import android.content.Context
import com.github.mikephil.charting.formatter.ValueFormatter
import app.money.CurrencyFormatter
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

class AmountAxisFormatter(private val context: Context) : ValueFormatter() {

    companion object

    /**
     * 端数を切り捨てて取り出す（1万で割り、小数を1桁までにする）
     */
    private fun formatTenThousandsFraction(input: Int): String {
        // Keeps only the thousands digit of the remainder below 10,000. For example, 123_456 gives
        // "3456" and then "3". A 0 digit is stripped to empty, so 120_000 shows as 12万 with no
        // decimal point.
        val formatted = String.format(Locale.JAPAN, "%04d", (input % 10_000)).substring(0, 1)
        return stripTrailingZeros(formatted)
    }

    private fun stripTrailingZeros(input: String): String {
        val sb = StringBuilder(input)
        while (sb.isNotEmpty() && sb[sb.length - 1] == '0') {
            sb.setLength(sb.length - 1)
        }
        return sb.toString()
    }

    override fun getFormattedValue(value: Float): String {
        val format = CurrencyFormatter.getInstance(context)
        var amount: String
        var unit = ""
        val sign= if (value < 0) "-" else ""
        if (format.isJpy) {
            val v = abs(value.roundToInt())
            if (100_000_000 <= v) {
                // 1億以上の場合、単位は億で表示
                amount = "${v / 100_000_000}"
                unit = "億"

            } else if (1_000_000 < v) {
                // 100万より大きい場合、単位は万で表示
                amount = "${v / 10_000}"
                unit = "万"

            } else if (10_000 > v) {
                // 1万より小さい場合、単位なしでそのまま表示
                amount = "${v}"

            } else {
                // 1万以上100万以下の場合、単位は万で表示して小数点以下1桁まで表示
                amount = "${v / 10_000}"
                // Exactly 1,000,000 lands in this branch, because the 万 branch above uses a strict
                // comparison; it gives 100万 with no fraction.
                val dec = formatTenThousandsFraction(v)
                if ("" != dec) {
                    amount += ".${dec}"
                }
                unit = "万"
            }

        } else {
            // Scaling below works on the magnitude after toMajorUnit; the sign was already taken
            // from the raw value.
            val v = abs(CurrencyFormatter.getInstance(context).toMajorUnit(value.toDouble()))
            amount = if (1_000_000_000 < v) {
                // 10億より大きい場合、単位はギガにして、小数点以下2桁まで表示
                unit = "g"
                String.format(Locale.ENGLISH, "%.2f", v / 1_000_000_000)

            } else if (1_000_000 < v) {
                // 100万より大きい場合、単位はメガにして、小数点以下2桁まで表示
                unit = "m"
                String.format(Locale.ENGLISH, "%.2f", v / 1_000_000)

            } else if (1_000 < v) {
                // 1000より大きい場合、単位はキロにして、小数点以下2桁まで表示
                unit = "k"
                String.format(Locale.ENGLISH, "%.2f", v / 1_000)

            } else {
                // 1000以下の場合、単位は指定されず、小数点以下2桁まで表示
                String.format(Locale.ENGLISH, "%.2f", v)

            }
        }
        // The space follows the sign even when the sign is empty, so non-negative labels start
        // with a space.
        return "${sign} ${format.formatIntegerPart(amount)}${unit}"
    }
}
