/*
 * Turns loosely written color text into a color int, giving black for null, too short or
 * unparseable input.
 */
package app.settings

import android.graphics.Color

object ColorUtils {

    @JvmStatic
    fun parseColor(s: String?): Int {
        if (s == null) return Color.BLACK
        var startPointer = 0
        var endPointer = s.length - 1
        var isEndScan = false
        // Trims characters at or below space, front first, then back.
        while (startPointer <= endPointer) {
            val char = s[if (isEndScan) endPointer else startPointer]
            if (isEndScan) {
                if (char <= ' ') endPointer-- else break
            } else {
                if (char <= ' ') startPointer++ else isEndScan = true
            }
        }
        var color = s.subSequence(startPointer, endPointer + 1).toString()
        if (!color.contains("#")) color = "#$color"
        if (color.length < 7) {
            return Color.BLACK
        }
        // After a '#' is added, text is cut to 7 or 9 characters, so "#ff00001" parses as
        // "#ff0000".
        color =
            if (color.length < 9)
                color.substring(0, 7)
            else
                color.substring(0, 9)
        return try {
            Color.parseColor(color)
        } catch (ignore: IllegalArgumentException) {
            Color.BLACK
        }
    }
}
