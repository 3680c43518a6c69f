package app.storage

import java.util.regex.Pattern

object StringUtils {
    /**
     * Anchored: 10–13 characters of digits or hyphens only. For example, "03-1234-5678" (12
     * characters) matches.
     */
    private val phonePattern = Pattern.compile("^[0-9-]{10,13}$")

    /**
     * Converts full-width digits to half-width digits.
     */
    @JvmStatic
    fun toHalfWidthDigits(number: String): String {
        val result = StringBuilder(number)
        for (i in number.indices) {
            val c = number[i]
            if (c in '０'..'９') {
                // Shifts by the distance from '０' to '0', so '５' becomes '5'. The length never
                // changes, so indices stay aligned.
                result.setCharAt(i, c.code.minus('０'.code - '0'.code).toChar())
            }
        }
        return result.toString()
    }

    /**
     * Checks whether a string looks like a phone number.
     */
    @JvmStatic
    fun isPhoneNumber(s: String?): Boolean {
        // A null input gives false.
        return s?.let { phonePattern.matcher(it).find() } == true
    }

    /** True for a string with at least one character; null and "" give false. */
    @JvmStatic
    fun isNotEmpty(s: String?): Boolean = !s.isNullOrEmpty()
}
