/*
 * Turns remote place entities into serializable models, one at a time or as a whole list. The list
 * form calls the single-entity mapper for each element. That mapper cleans the phone number and
 * splits the location string into coordinates.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import net.obsavan.android.data.source.remote.entity.YahooPlace

data class YahooPlaceModel(
        @JvmField val uid: String,
        @JvmField val name: String,
        @JvmField val service: String,
        @JvmField val genreId: Long,
        @JvmField val state: String?,
        @JvmField val city: String?,
        @JvmField val tel: String,
        @JvmField val latitude: Double,
        @JvmField val longitude: Double
) : Serializable {

    companion object {
        /**
         * A null input gives an empty list, and otherwise the input order is kept.
         */
        internal fun fromRemoteEntities(list: List<YahooPlace>?): List<YahooPlaceModel> {
            val result = mutableListOf<YahooPlaceModel>()
            list?.forEach {
                result.add(fromRemoteEntity(it))
            }
            return result
        }

        internal fun fromRemoteEntity(yahooPlace: YahooPlace): YahooPlaceModel {
            // A null tel becomes "" and every "#" is removed, so "03#12" becomes "0312". location
            // is split on commas, with the first piece taken as latitude and the last as
            // longitude, so "35.6,139.7" gives 35.6 and 139.7. A value with no comma yields the
            // same number for both, and a piece that is not numeric throws NumberFormatException.
            return YahooPlaceModel(
                    yahooPlace.uid,
                    yahooPlace.name,
                    yahooPlace.service,
                    yahooPlace.genreId,
                    yahooPlace.state,
                    yahooPlace.city,
                    (yahooPlace.tel ?: "").replace("#", ""),
                    yahooPlace.location.split(',').first().toDouble(),
                    yahooPlace.location.split(',').last().toDouble())
        }
    }
}
