package app.storage

/**
 * This range is U+10000..U+10FFFF, the code points stored as surrogate pairs in UTF-16.
 */
private val supplementaryRange = 65536..1114111

/**
 * Checks whether the string contains a code point outside the Basic Multilingual Plane.
 */
fun String.hasSupplementary(): Boolean = codePoints().anyMatch(::isSupplementary)

private fun isSupplementary(codePoint: Int): Boolean {
    return codePoint in supplementaryRange
}
