/*
 * Converts and checks kana text, tolerating null input.
 */
package app.settings

import android.text.TextUtils

object KanaUtils {

    private val hiraganaPattern = "^[\\p{InHiragana}ー・]+$".toRegex()

    @JvmStatic
    fun toKatakana(s: String?): String {
        s?.let { argS ->
            StringBuffer(argS).let { sb ->
                val len = sb.length
                for (i in 0 until len) {
                    val code = sb[i].code
                    // Adds 0x60 to codes from 0x3041 up to, but not including, 0x3094 and leaves
                    // the rest unchanged; null gives "".
                    if (0x3041 <= code && code < 0x3094) {
                        sb.setCharAt(i, (code + 0x60).toChar())
                    }
                }
                return sb.toString()
            }
        }
        return ""
    }

    @JvmStatic
    fun isHiragana(s: String?): Boolean {
        // Null or empty text gives false.
        return if (TextUtils.isEmpty(s)) false else hiraganaPattern.matches(s.toString())
    }
}
