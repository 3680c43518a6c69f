/*
 * Wraps the optional proxy url and key from a fetch response in serializable models.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import kotlin.jvm.JvmField
import net.obsavan.android.data.source.remote.entity.OnlineAccountFetchRemoteEntity

data class OnlineAccountProxyModel(@JvmField val proxy: ProxyModel?) : Serializable {

  data class ProxyModel(@JvmField val url: String, @JvmField val key: String) : Serializable
  companion object {

    internal fun fromRemoteEntity(proxy: OnlineAccountFetchRemoteEntity.Proxy?): OnlineAccountProxyModel {
      // A missing proxy still produces a model, with proxy set to null instead of returning null.
      return OnlineAccountProxyModel(if (proxy != null) ProxyModel(proxy.url, proxy.key) else null)
    }
  }
}
