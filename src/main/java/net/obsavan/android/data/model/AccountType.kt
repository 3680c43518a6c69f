/*
 * Maps account kinds to string values; fromValue throws NoSuchElementException for any string
 * without an exact, case-sensitive match.
 */
package net.obsavan.android.data.model

enum class AccountType(val value: String) {
    SECURITY("security"), INSURANCE("insurance"), POINT("point"), ACCOUNT("account");

    companion object {
        fun fromValue(value: String): AccountType {
            return entries.first { it.value == value }
        }
    }
}
