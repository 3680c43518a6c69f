/*
 * Wraps one settings object that holds a theme string.
 */
package net.obsavan.android.data.source.remote.entity

data class SettingRemoteEntity(
    val settings: Setting
) {
    data class Setting(
        val theme: String
    )
}
