/*
 * Maps a remote notice list into a mutable ArrayList of serializable models whose properties are
 * exposed as plain Java fields.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import kotlin.jvm.JvmField
import net.obsavan.android.data.source.remote.entity.NoticeRemoteEntity

data class NoticeModel(
  @JvmField val id: Int,
  @JvmField val title: String?,
  @JvmField val description: String?,
  @JvmField val url: String?,
  @JvmField val imageUrl: String?) : Serializable {

  companion object {

    internal fun fromEntity(entities: List<NoticeRemoteEntity.Notice>?): ArrayList<NoticeModel> {
      // A null input list yields an empty ArrayList rather than null, so callers always get a
      // list.
      return entities
          ?.map {
            NoticeModel(
                it.id,
                it.title,
                it.description,
                it.url,
                it.imageUrl)
          }?.let { ArrayList<NoticeModel>(it) } ?: ArrayList<NoticeModel>()
    }
  }
}
