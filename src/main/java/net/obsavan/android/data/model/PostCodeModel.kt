/*
 * Holds the city and prefecture for a postal code, copied field by field from the remote response.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import net.obsavan.android.data.source.remote.entity.PostCodeRemoteEntity

data class PostCodeModel(
        val city : String?,
        val cityId : String?,
        val prefecture : String?,
        val prefectureId : Int?
) : Serializable {

    companion object {

        /**
         * All four fields stay nullable, so values missing from the response come through as null
         * instead of failing.
         */
        internal fun fromRemoteEntity(postCode: PostCodeRemoteEntity.Postcode) =
                PostCodeModel(
                        postCode.city,
                        postCode.cityId,
                        postCode.prefecture,
                        postCode.prefectureId
                )
    }
}
