/*
 * Fetches the contact list from the remote source in a blocking call and copies each entry's id,
 * responded and active values into a ReplyListModel.
 */
package net.obsavan.android.data.repository.impl

import net.obsavan.android.data.model.ReplyListModel
import net.obsavan.android.data.repository.ReplyListRepository
import net.obsavan.android.data.source.remote.ReplyListRemoteDataSource
import net.obsavan.android.data.source.remote.entity.ReplyListRemoteEntity
import java.io.IOException

/**
 * 問い合わせリスト取得
 */
class ReplyListRepositoryImpl(private val remoteDataSource: ReplyListRemoteDataSource) :
    ReplyListRepository {
    /**
     * 問い合わせリスト取得
     */
    override fun contact(): List<ReplyListModel> {
        // APIから問い合わせリストを取得
        val call = remoteDataSource.contact()
        val response = call.execute()
        val body: ReplyListRemoteEntity?
        body = if (response.isSuccessful) {
            response.body()
        } else {
            throw IOException()
        }
        // A successful response with no body fails the same way as an unsuccessful status.
        if (body == null) {
            // TODO: 例外名(NullPointException or IOException or Exception)
            throw IOException()
        }

        // 返信リストをAPIから取得したエンティティを使用して作成
        val list = ArrayList<ReplyListModel>()
        // Contacts keep their order, and an empty contacts list yields an empty result.
        for (entity in body.contacts) {
            list.add(ReplyListModel(entity.id, entity.responded, entity.active))
        }
        return list
    }
}
