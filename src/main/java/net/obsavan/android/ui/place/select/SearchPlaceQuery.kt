/*
 * Holds optional search criteria for a place lookup and flattens them into string request
 * parameters. Callers set any subset through a chained Builder, and only the values that are set
 * reach the map.
 */
package net.obsavan.android.ui.place.select

data class SearchPlaceQuery(
    private val latitude: Double?,
    private val longitude: Double?,
    private val name: String?,
    private val dist: String?,
    private val tel: String?,
) {
    /**
     * Each setter stores its value and returns the same Builder so calls chain. Unset fields stay
     * null, and a later call overwrites an earlier one.
     */
    class Builder {
        private var latitude: Double? = null
        private var longitude: Double? = null
        private var name: String? = null
        private var dist: String? = null
        private var tel: String? = null

        fun setLatitude(latitude: Double?): Builder {
            this.latitude = latitude
            return this
        }

        fun setLongitude(longitude: Double?): Builder {
            this.longitude = longitude
            return this
        }

        fun setDist(dist: String?): Builder {
            this.dist = dist
            return this
        }

        fun setName(name: String?): Builder {
            this.name = name
            return this
        }

        fun setTel(tel: String?): Builder {
            this.tel = tel
            return this
        }

        fun build(): SearchPlaceQuery {
            return SearchPlaceQuery(
                latitude = latitude,
                longitude = longitude,
                name = name,
                dist = dist,
                tel = tel,
            )
        }
    }

    /**
     * Coordinates go in only as a pair, so a latitude without a longitude adds neither. Null or
     * empty strings are left out, so an untouched Builder yields an empty map. For example,
     * latitude 35.0 and longitude 139.5 become "35.0" and "139.5".
     */
    fun toMap(): Map<String, String> {
        return buildMap<String, String> {
            if (latitude != null && longitude != null) {
                put("latitude", latitude.toString())
                put("longitude", longitude.toString())
            }
            if (!name.isNullOrEmpty()) {
                put("name", name)
            }
            if (!dist.isNullOrEmpty()) {
                put("dist", dist)
            }
            if (!tel.isNullOrEmpty()) {
                put("tel", tel)
            }
        }
    }
}
