/*
 * Fetches one contact by id synchronously on the calling thread and copies its id, response and
 * body into a ContactModel. A failed status or missing body throws IOException.
 */
package net.obsavan.android.data.repository.impl

import java.io.IOException
import net.obsavan.android.data.model.ContactModel
import net.obsavan.android.data.repository.ReplyRepository
import net.obsavan.android.data.source.remote.ReplyRemoteDataSource

class ReplyRepositoryImpl(
  private val remoteDataSource: ReplyRemoteDataSource
) : ReplyRepository {

  override fun contact(id: Long): ContactModel {
    val response = remoteDataSource.contact(id).execute()
    val data = if (response.isSuccessful) response.body() else null
    if (data != null) {
      return ContactModel(data.contact.id, data.contact.response, data.contact.body)
    } else {
      throw IOException()
    }
  }
}
