/*
 * Maps a CompareDataRemoteEntity into a Serializable model whose fields are never null, holding
 * the profile image, the readable flag, compare counts and the day and distribution lists.
 */
package net.obsavan.android.data.model

import java.io.Serializable

import net.obsavan.android.data.source.remote.entity.User
import net.obsavan.android.data.source.remote.entity.CompareDataRemoteEntity

data class CompareDataModel(
    var profileImageUrl: String = "",
    var readable: Boolean = false,
    var compareAll: Int = 0,
    var compareUser: Int = 0,
    var compareMe: Int = 0,
    var dayAll: List<Int> = ArrayList(),
    var dayMe: List<Int> = ArrayList(),
    var distributionAll: List<Int> = ArrayList(),
    var distributionMax: Int = 0) : Serializable {

    companion object {

        /**
         * Each missing nested object or field becomes an empty string, false, 0 or an empty list.
         * The arguments are positional, so their order must match the constructor.
         */
        internal fun fromEntity(entity: CompareDataRemoteEntity): CompareDataModel {
            val user: User? = entity.user
            return CompareDataModel(
                    user?.profileImageUrl ?: "",
                    entity.readable ?: false,
                    entity.compare?.all ?: 0,
                    entity.compare?.user ?: 0,
                    entity.compare?.me ?: 0,
                    entity.day?.all ?: ArrayList(),
                    entity.day?.me ?: ArrayList(),
                    entity.distribution?.all ?: ArrayList(),
                    entity.distribution?.max ?: 0)
        }

    }
}
