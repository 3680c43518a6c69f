/*
 * Copies the id and name of a remote city entity, both nullable, into a model.
 */
package net.obsavan.android.data.model

import net.obsavan.android.data.source.remote.entity.CityRemoteEntity

data class CityModel(val id: String?, val name: String?) {
    companion object {
        internal fun fromEntity(entity: CityRemoteEntity.City): CityModel {
            return CityModel(entity.id, entity.name)
        }
    }
}
