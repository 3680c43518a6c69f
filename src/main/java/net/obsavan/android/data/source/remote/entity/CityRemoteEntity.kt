/*
 * Holds the city list response; each city's id and name may be null.
 */
package net.obsavan.android.data.source.remote.entity

data class CityRemoteEntity(val cities: List<City>) {
    data class City(
        val id: String?,
        val name: String?
    )
}
