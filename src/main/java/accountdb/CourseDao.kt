/*
 * Room data-access object for the courses table, whose abstract queries Room implements. upsertAll
 * merges a batch of courses by first trying the ignoring bulk insert, then updating, through a
 * lookup by remote id, each row that insert skipped.
 */
package accountdb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import net.obsavan.android.data.source.local.entity.CourseLocalEntity

@Dao
abstract class CourseDao {
  /**
   * IGNORE: on a constraint conflict the row is skipped and its insert returns -1.
   */
  @Insert(onConflict = OnConflictStrategy.IGNORE)
  abstract fun insertAll(course: List<CourseLocalEntity>): List<Long>

  @Update
  abstract fun updateEntity(courseLocalEntity: CourseLocalEntity): Int

  @Query("SELECT * FROM courses WHERE _id = :id")
  abstract fun findById(id: Long): CourseLocalEntity?

  @Query("SELECT * FROM courses WHERE remoteId = :remoteId")
  abstract fun findByRemoteId(remoteId: Long): CourseLocalEntity?

  @Query("SELECT _id FROM courses WHERE remoteId = :remoteId AND name = :name")
  abstract fun findIdByRemoteId(remoteId: Long, name: String): Int

  @Query("SELECT * FROM users_courses WHERE user_id = :id AND active > 0")
  abstract suspend fun removeById(id: Int): CourseLocalEntity?

  // Rows whose insert returned -1 are updated onto the existing row with the same remote id.
  open fun upsertAll(entities: List<CourseLocalEntity>): Pair<Int, Int> {
    val result: List<Long> = insertAll(entities)
    val resultFailed: MutableList<CourseLocalEntity> = mutableListOf()
    // Insert results follow the input order, so a -1 at index i refers to entities[i].
    result.withIndex().forEach{ item ->
      if (item.value == -1L) {
        val index: Int = item.index
        resultFailed.add(entities[index])
      }
    }
    if (resultFailed.isNotEmpty()) {
      for(item in resultFailed) {
        // remoteId must be non-null for any skipped row, or !! throws. The found row's id is
        // written into the caller's entity object before updateEntity runs.
        val localItem = findByRemoteId(item.remoteId!!)
        item.id = localItem?.id
        updateEntity(item)
      }
    }

    // Example: results [1, 2, -1, 4, -1] give (3, 2). The second count is updates attempted, not
    // the row count updateEntity returns.
    return Pair(result.size - resultFailed.size, resultFailed.size)
  }

}
