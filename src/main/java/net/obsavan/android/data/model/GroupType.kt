/*
 * Maps each group category to its string value, and fromValue throws NoSuchElementException for
 * any unmatched string.
 */
package net.obsavan.android.data.model

enum class GroupType(val value: String) {
    SELF("self"),
    INCLUDE_BALANCE("include_in_balance"),
    EXCLUDE_BALANCE("exclude_from_balance"),
    POINT("point"),
    SHOPPING("shopping"),
    INSURANCE("insurance");

    companion object {
        fun fromValue(value: String): GroupType = entries.first { it.value == value }
    }
}
