/*
 * Wraps the theme string of one remote setting entry in a serializable model; fromEntity copies
 * only that field.
 */
package net.obsavan.android.data.model

import java.io.Serializable

import kotlin.jvm.JvmField

import net.obsavan.android.data.source.remote.entity.SettingRemoteEntity

data class CustomizeSettingModel(
    @JvmField val theme: String,
) : Serializable {
    companion object {
        internal fun fromEntity(entity: SettingRemoteEntity.Setting): CustomizeSettingModel {
            return CustomizeSettingModel(entity.theme)
        }
    }
}
