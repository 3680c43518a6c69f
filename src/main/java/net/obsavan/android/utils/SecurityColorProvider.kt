package net.obsavan.android.utils

/** The colour of the account (security) at a position of a list, for graphs and list markers. */
interface SecurityColorProvider {

    fun getColor(index: Int): Int
}
