/*
 * Supplies the UPDATE statement and per-entity binding that the base update adapter runs once per
 * entity for share_group_users_places. Parameters 1 to 19 set every column in the same order as
 * the insert adapter, and parameter 20 repeats the id for the WHERE clause, so the row updated is
 * the one whose _id equals entity.id.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.sqlite.SQLiteStatement


import net.obsavan.android.data.source.local.entity.ShareGroupPlaceLocalEntity

class ShareGroupPlaceUpdateAdapter internal constructor() : EntityDeleteOrUpdateAdapter<ShareGroupPlaceLocalEntity>() {
  /**
   * Every column is rewritten, including _id, so fields left unchanged in the entity are written
   * back with their current values.
   */
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `share_group_users_places` SET `_id` = ?,`local_user_id` = ?,`remote_id` = ?,`place_uid` = ?,`user_id` = ?,`group_id` = ?,`name` = ?,`mode` = ?,`service` = ?,`tel` = ?,`genre_id` = ?,`category_id` = ?,`account_id` = ?,`transfer_account_id` = ?,`count` = ?,`calc_flag` = ?,`active` = ?,`modified` = ?,`created` = ? WHERE `_id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: ShareGroupPlaceLocalEntity) {
    val _tmpId: Long? = entity.id
    if (_tmpId == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, _tmpId)
    }
    statement.bindLong(2, entity.localUserId)
    statement.bindLong(3, entity.remoteId)
    statement.bindText(4, entity.placeUid)
    statement.bindLong(5, entity.userId)
    statement.bindLong(6, entity.groupId)
    statement.bindText(7, entity.name)
    statement.bindText(8, entity.mode)
    statement.bindText(9, entity.service)
    val _tmpTelephone: String? = entity.telephone
    if (_tmpTelephone == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpTelephone)
    }
    statement.bindLong(11, entity.genreId)
    statement.bindLong(12, entity.categoryId)
    statement.bindLong(13, entity.accountId)
    statement.bindLong(14, entity.transferAccountId)
    statement.bindLong(15, entity.count.toLong())
    statement.bindLong(16, entity.calcFlag.toLong())
    statement.bindLong(17, entity.active.toLong())
    statement.bindText(18, entity.modified)
    statement.bindText(19, entity.created)
    // Index 20 feeds WHERE `_id` = ?. A null id binds NULL, and since _id = NULL is never true in
    // SQL, such an entity changes no row.
    val _tmpId_1: Long? = entity.id
    if (_tmpId_1 == null) {
      statement.bindNull(20)
    } else {
      statement.bindLong(20, _tmpId_1)
    }
  }
}
