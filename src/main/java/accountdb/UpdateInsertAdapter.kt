/*
 * Supplies the INSERT OR ABORT for users_updates and binds the five fields of one
 * UpdateLocalEntity to it in the SQL's column order. UpdateDao.insertAll runs it once per entity.
 */
package accountdb

import androidx.room.EntityInsertAdapter

import androidx.sqlite.SQLiteStatement
import net.obsavan.android.data.source.local.entity.UpdateLocalEntity

@Suppress("DEPRECATION", "REDUNDANT_PROJECTION", "UNCHECKED_CAST")
public class UpdateInsertAdapter() : EntityInsertAdapter<UpdateLocalEntity>() {
  protected override fun createQuery(): String = "INSERT OR ABORT INTO `users_updates` (`_id`,`user_id`,`name`,`sort`,`modified`) VALUES (?,?,?,?,?)"

  /**
   * Indexes 1 to 5 follow the column list in createQuery. A null field binds SQL NULL, and Int
   * fields are widened to Long.
   */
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
  }
}
