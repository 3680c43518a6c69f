/*
 * Holds a list of bargains, each with name, url and refreshed strings.
 */
package net.obsavan.android.data.source.remote.entity

data class BargainRemoteEntity(
    val bargains: List<Bargain>
) {
    data class Bargain(
        val name: String,
        val url: String,
        val refreshed: String
    )
}
