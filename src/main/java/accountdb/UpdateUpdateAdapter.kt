/*
 * Supplies the UPDATE OR ABORT used by UpdateDao.updateAll and binds one entity to it. The
 * statement overwrites every column of the row whose _id equals the entity's id.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.UpdateLocalEntity

@Suppress("DEPRECATION", "REDUNDANT_PROJECTION", "UNCHECKED_CAST")
public class UpdateUpdateAdapter() : EntityDeleteOrUpdateAdapter<UpdateLocalEntity>() {
  /**
   * Six placeholders: five SET values, then the WHERE key. The id is therefore bound twice, at 1
   * and at 6, and a reordered SET list must be matched by bind.
   */
  protected override fun createQuery(): String = "UPDATE OR ABORT `users_updates` SET `_id` = ?,`user_id` = ?,`name` = ?,`sort` = ?,`modified` = ? WHERE `_id` = ?"

  override fun bind(statement: SQLiteStatement, entity: UpdateLocalEntity) {
    val _tmpId: Long? = entity.id
    if (_tmpId == null) {
      statement.bindNull(1)
    } else {
      statement.bindLong(1, _tmpId)
    }
    val _tmpUserId: Int? = entity.userId
    if (_tmpUserId == null) {
      statement.bindNull(2)
    } else {
      statement.bindLong(2, _tmpUserId.toLong())
    }
    val _tmpName: String? = entity.name
    if (_tmpName == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpName)
    }
    val _tmpSort: Int? = entity.sort
    if (_tmpSort == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmpSort.toLong())
    }
    val _tmpModified: String? = entity.modified
    if (_tmpModified == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpModified)
    }
    // The id is read again for the WHERE clause. A null id binds NULL, and _id = NULL is never
    // true in SQL, so such an entity changes no row and adds 0 to the count.
    val _tmpId_1: Long? = entity.id
    if (_tmpId_1 == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpId_1)
    }
  }
}
