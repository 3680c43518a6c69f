/*
 * Wraps a locally stored name/value setting in a mutable, serializable model.
 */
package net.obsavan.android.data.model

import java.io.Serializable

import kotlin.jvm.JvmField

import net.obsavan.android.data.source.local.entity.SettingLocalEntity

data class SettingModel(
    @JvmField var id: Long = INVALID_ID,
    @JvmField var name: String = "",
    @JvmField var value: String = ""
) : Serializable {
    companion object {
        const val INVALID_ID = -1L

        /**
         * Each entity field is asserted non-null with !!, so a null id, name or value throws
         * NullPointerException.
         */
        internal fun fromEntity(settingLocalEntity: SettingLocalEntity): SettingModel {
            return SettingModel(
                settingLocalEntity.id!!,
                settingLocalEntity.name!!,
                settingLocalEntity.value!!)
        }
    }
}
