/*
 * Supplies the INSERT statement and per-entity binding that the base insert adapter uses for
 * share_group_users_places. The base class prepares createQuery's SQL and calls bind once per
 * entity, so the bind indices 1 to 19 must match the column list's order exactly.
 */
package accountdb

import androidx.room.EntityInsertAdapter

import androidx.sqlite.SQLiteStatement


import net.obsavan.android.data.source.local.entity.ShareGroupPlaceLocalEntity

class ShareGroupPlaceInsertAdapter internal constructor() : EntityInsertAdapter<ShareGroupPlaceLocalEntity>() {
  /**
   * OR ABORT makes a constraint conflict fail the statement and throw, instead of skipping or
   * replacing the row.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `share_group_users_places` (`_id`,`local_user_id`,`remote_id`,`place_uid`,`user_id`,`group_id`,`name`,`mode`,`service`,`tel`,`genre_id`,`category_id`,`account_id`,`transfer_account_id`,`count`,`calc_flag`,`active`,`modified`,`created`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ShareGroupPlaceLocalEntity) {
    // id and telephone are the only nullable fields, so only they may bind NULL.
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
    // Int fields are widened because SQLiteStatement binds integers only as Long.
    statement.bindLong(15, entity.count.toLong())
    statement.bindLong(16, entity.calcFlag.toLong())
    statement.bindLong(17, entity.active.toLong())
    statement.bindText(18, entity.modified)
    statement.bindText(19, entity.created)
  }
}
