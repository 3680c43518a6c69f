package app.storage

import android.content.Context
import android.graphics.Color

/** Whether a stored colour code (with or without its leading '#') is one the app can draw. */
object ColorValidator {
    @JvmStatic
    fun isValidColor(context: Context, colorCode: String?): Boolean {
        if (colorCode.isNullOrEmpty()) return false
        return try {
            Color.parseColor(if (colorCode.startsWith("#")) colorCode else "#$colorCode")
            true
        } catch (e: IllegalArgumentException) {
            false
        }
    }
}
