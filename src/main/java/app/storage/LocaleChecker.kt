/*
 * True only when the default locale equals Locale.JAPAN; a locale of plain Japanese without a
 * country gives false.
 */
package app.storage

import java.util.Locale

object LocaleChecker {

    @JvmStatic
    fun isJapanese(): Boolean = Locale.getDefault() == Locale.JAPAN
}
