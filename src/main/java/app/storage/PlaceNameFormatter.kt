package app.storage

object PlaceNameFormatter {

    /**
     * Removes leading and trailing half-width spaces, full-width spaces and '|' characters.
     */
    @JvmStatic
    fun trim(value: String): String {
        // Each end is stripped separately, and inner spaces and bars are kept.
        return value.replace("^[ |\\u3000]+".toRegex(), "")
            .replace("[ |\\u3000]+$".toRegex(), "")
    }
}
