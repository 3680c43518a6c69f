/*
 * Reads the clipboard's first text item, turns it into a plain number string, asks the user to
 * confirm, then types it key by key into a CalculatorState. pasteFromClipboard drives the flow:
 * validateInput sets errorMessage as a side effect that the error dialog reads, pastedNumber
 * normalises the text, and the confirm callback runs typeIntoCalculator before sending the
 * calculator's formatted display to the listener.
 */
package net.obsavan.android.helper

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import alert.CalculatorState
import app.money.CurrencyFormatter
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import java.util.Locale
import net.obsavan.android.R

class PasteHelper(
    private val context: Context,
    private var calculator: CalculatorState,
    private val listener: PasteHelperListener
) {

    fun interface PasteHelperListener {
        fun onFinishPaste(pastedString: String)
    }

    private val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    private var errorMessage = ""

    /**
     * Counts digits only, so "1,234.5" passes with 5 digits; no digits or more than 9 fails and
     * records the matching message.
     */
    private fun validateInput(s: String): Boolean {
        val validatingString = s.replace("[^0-9]".toRegex(), "")

        if (validatingString.isEmpty()) {
            errorMessage = context.getString(R.string.paste_empty)
            return false
        }

        if (validatingString.length > 9) {
            errorMessage = context.getString(R.string.paste_too_long)
            return false
        }

        return true
    }

    val clipboardText: String
        get() {
            if (clipboardManager.hasPrimaryClip()) {
                if (clipboardManager.primaryClip?.getItemAt(0)?.text != null) {
                    return clipboardManager.primaryClip?.getItemAt(0)?.text.toString()
                }
            }
            return ""
        }

    /**
     * If anything other than digits, "." and "," is present, every non-digit is dropped, so
     * "¥1,200" becomes "1200" and "1.5円" becomes "15". Otherwise the text is parsed with Japanese
     * symbols only to see whether it parses; the value is discarded and the text comes back with
     * commas removed, so "1,234.5" becomes "1234.5".
     */
    val pastedNumber: String
        get() {
            val stringClipboard = clipboardText
            val stringTemp = stringClipboard.replace(".", "").replace(",", "")
            var stringReturn: String
            if (!TextUtils.isDigitsOnly(stringTemp)) {
                // 「.」「,」以外の数字でない文字を含む場合は数字以外をすべて取り除く
                stringReturn = stringClipboard.replace("[^0-9]".toRegex(), "")
            } else {
                try {
                    val myFormatter = DecimalFormat(
                        "###,###,##0.#########",
                        DecimalFormatSymbols(Locale.JAPAN)
                    )
                    val ansNumber = myFormatter.parse(stringClipboard)
                    ansNumber?.toDouble()
                    stringReturn = stringClipboard.replace(",", "")
                } catch (e: ParseException) {
                    stringReturn = stringClipboard.replace("[^0-9]".toRegex(), "")
                }
            }
            return stringReturn
        }

    fun pasteFromClipboard() {
        val clip = clipboardText
        if (validateInput(clip)) {
            DialogHelper.showYesNoDialog(context,
                DialogInterface.OnClickListener { _, _ ->
                    typeIntoCalculator()
                    listener.onFinishPaste(calculator.getFormattedDisplay())
                },
                CurrencyFormatter.getInstance(context).formatIntegerPart(pastedNumber))
        } else {
            val message = "$errorMessage\n$clip"
            DialogHelper.showMessageWithCancelDialog(context, message)
        }
    }

    /**
     * Clears the current entry first, then sends each character as a key, with "." sent as "dot":
     * "12.5" → 1, 2, dot, 5.
     */
    fun typeIntoCalculator() {
        val pastedData = pastedNumber
        calculator.clearEntry()
        var i = 0
        while (i < pastedData.length) {
            val c = pastedData[i]
            if (c != '.') {
                calculator.inputKey(c.toString())
            } else {
                calculator.inputKey("dot")
            }
            i++
        }
    }

    /**
     * The confirm callback reads this field when clicked, so a calculator set while the dialog is
     * open receives the paste.
     */
    fun setCalculator(calculator: CalculatorState) {
        this.calculator = calculator
    }

}
