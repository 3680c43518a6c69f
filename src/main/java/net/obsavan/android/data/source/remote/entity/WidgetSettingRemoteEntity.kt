/*
 * Widget settings response; the setting list inside Widgets may be null.
 */
package net.obsavan.android.data.source.remote.entity

data class WidgetSettingRemoteEntity(val widgets: Widgets) {
    data class Widgets(val setting: List<String>?)
}
