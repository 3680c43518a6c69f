/*
 * Requests notices for the given OS version, device name and app version with a blocking call made
 * on subscription. It emits them as one list of NoticeModel, and a failed status or null body
 * gives IOException instead.
 */
package net.obsavan.android.data.repository.impl

import java.io.IOException
import net.obsavan.android.data.model.NoticeModel
import net.obsavan.android.data.repository.NoticeRepository
import net.obsavan.android.data.source.remote.NoticeRemoteDataSource
import io.reactivex.Single

class NoticeRepositoryImpl(
  private val remoteDataSource: NoticeRemoteDataSource
) : NoticeRepository {

  override fun notice(
    osVersion: String, deviceName: String, appVersion: String
  ): Single<java.util.ArrayList<NoticeModel>> {
    return Single.create { emitter ->
      val response = remoteDataSource.notice(osVersion, deviceName, appVersion).execute()
      val data = if (response.isSuccessful) response.body() else null
      if (data != null) {
        emitter.onSuccess(NoticeModel.fromEntity(data.notices))
      } else {
        emitter.onError(IOException())
      }
    }
  }
}
