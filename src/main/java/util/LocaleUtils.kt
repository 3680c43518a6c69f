package util

import java.util.Locale

object LocaleUtils {
    /** True when the device language is Japanese. */
    @JvmStatic
    fun isJapanese(): Boolean = Locale.getDefault().language == Locale.JAPANESE.language
}
