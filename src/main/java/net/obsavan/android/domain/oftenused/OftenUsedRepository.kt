/*
 * Implementations supply the OftenUsed entries as a read-only List.
 */
package net.obsavan.android.domain.oftenused

interface OftenUsedRepository {
    val oftenUsedList: List<OftenUsed>
}
