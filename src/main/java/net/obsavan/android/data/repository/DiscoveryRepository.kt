/*
 * Declares the remote operations on discovery entries (listing, creating, editing, image upload,
 * deletion and reordering), each reported as a Flow of AuthResult for the caller to collect.
 */
package net.obsavan.android.data.repository

import auth.AuthResult
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import okhttp3.MultipartBody

interface DiscoveryRepository {
    fun fetch(): Flow<AuthResult>
    fun post(title: String, startDate: String?, endDate: String?, name: String?, comment: String?): Flow<AuthResult>
    /**
     * Unlike post, update needs the entry id and also accepts an imageUrl.
     */
    fun update(id: Long, title: String, startDate: String?, endDate: String?, name: String?, comment: String?, imageUrl: String?): Flow<AuthResult>
    /**
     * 追加した画像を送信する
     * @param id 対象のID
     */
    @Throws(IOException::class)
    fun uploadImage(id: Long, image: MultipartBody.Part): Flow<AuthResult>

    fun delete(id: Long): Flow<AuthResult>

    /**
     * 並び順を更新する
     * @param sortMap: key: id value: 並び順
     */
    fun sendSortOrder(sortMap: Map<String, Int>): Flow<AuthResult>

}
