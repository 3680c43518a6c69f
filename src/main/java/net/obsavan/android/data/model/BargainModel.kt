/*
 * Holds a bargain's name, URL and refreshed string, copied unchanged from its remote entity; being
 * Serializable, it can pass through Java serialization.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import kotlin.jvm.JvmField
import net.obsavan.android.data.source.remote.entity.BargainRemoteEntity

data class BargainModel(
    @JvmField val name: String,
    @JvmField val url: String,
    @JvmField val refreshed: String
) : Serializable {
    companion object {
        internal fun fromEntity(
            entity: BargainRemoteEntity.Bargain
        ): BargainModel =
            BargainModel(entity.name, entity.url, entity.refreshed)
    }
}
