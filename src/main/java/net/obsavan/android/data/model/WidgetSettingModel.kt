/*
 * Converts a remote widget setting into a model whose widgets list is never null. An absent
 * setting becomes an empty list.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import net.obsavan.android.data.source.remote.entity.WidgetSettingRemoteEntity

data class WidgetSettingModel(
        val widgets: List<String>
) : Serializable {
    companion object {
        internal fun fromEntity(widget: WidgetSettingRemoteEntity.Widgets): WidgetSettingModel {
            return WidgetSettingModel(widget.setting ?: emptyList())
        }
    }
}
