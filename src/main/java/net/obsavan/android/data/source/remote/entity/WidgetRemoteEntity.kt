/*
 * Widgets as nested maps: string keys to maps of untyped values.
 */
package net.obsavan.android.data.source.remote.entity

data class WidgetRemoteEntity(val widgets: Map<String, Map<String, Any>>)
