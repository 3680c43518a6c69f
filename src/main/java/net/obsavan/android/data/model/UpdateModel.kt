/*
 * Wraps one locally stored update record as a serializable model, converted from its local entity
 * by the companion's fromEntity.
 */
package net.obsavan.android.data.model

import java.io.Serializable

import net.obsavan.android.data.source.local.entity.UpdateLocalEntity

data class UpdateModel constructor(
        @JvmField val id: Long = INVALID_ID,
        @JvmField val userId: Int,
        @JvmField val name: String,
        @JvmField val sort: Int?,
        @JvmField var modified: String?
) : Serializable {

    companion object {

        const val INVALID_ID = -1L

        /**
         * Throws NullPointerException if the entity's id, userId or name is null, while sort and
         * modified may stay null.
         */
        internal fun fromEntity(entity: UpdateLocalEntity): UpdateModel {
            return UpdateModel(
                    entity.id!!,
                    entity.userId!!,
                    entity.name!!,
                    entity.sort,
                    entity.modified
            )
        }

    }

}
