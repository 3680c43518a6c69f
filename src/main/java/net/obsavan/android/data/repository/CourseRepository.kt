package net.obsavan.android.data.repository

import auth.AuthResult
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import net.obsavan.android.data.model.CourseModel
import net.obsavan.android.data.model.SyncStatsModel
import net.obsavan.android.data.repository.impl.CourseRepositoryImpl

/**
 * Repository for the user's course, kept in a local database and synced from the remote resource;
 * writes return a Flow of AuthResult instead of throwing.
 */
interface CourseRepository {

    /**
     * リモートリソースのコースをローカルへ同期する
     *
     * @param modified 同期する日付
     * @param isCleared ローカルデータベースをクリアするかどうかのフラグ
     */
    @Throws(IOException::class, CourseRepositoryImpl.SyncException::class)
    fun syncRemoteToLocal(modified: String?, isCleared: Boolean): SyncStatsModel

    /**
     * The replacement takes a userId, while this method takes none, so callers must supply the
     * user when migrating.
     */
    @Deprecated(
        message = "coroutineへの移行のためこのメソッドは非推奨にする。",
        replaceWith = ReplaceWith("findByUserId(userId: Int)", "net.obsavan.android.data.repository.CourseRepository")
    )
    /**
     * May return null, unlike findByUserId, which always returns a CourseModel; callers moving to
     * the replacement must not rely on a null result.
     */
    fun getCurrentCourseDeprecated(): CourseModel?

    suspend fun findByUserId(userId: Int): CourseModel?

    /**
     * コース情報を取得する
     */
    fun fetch(): Flow<AuthResult>

    /**
     * リモートからコース情報を取得してローカルへ保存する
     */
    fun fetchAndSaveToLocal(): Flow<AuthResult>

    /**
     * コースを追加する
     *
     * @param courseType コースタイプ
     * @param targetValue 目標値 (int)
     * @param startYear 開始年
     * @param startMonth 開始月
     * @param endYear 終了年
     * @param endMonth 終了月
     */
    fun add(
        courseType: String,
        targetValue: Int? = null,
        startYear: Int? = null,
        startMonth: Int? = null,
        endYear: Int? = null,
        endMonth: Int? = null
    ): Flow<AuthResult>

    /**
     * 指定したコースタイプ [courseType] のレコードを削除する
     *
     * @param courseType 削除対象のレコードのコースタイプ [courseType]
     */
    fun delete(courseType: String): Flow<AuthResult>

    /**
     * 一つのコースを更新する
     *
     * @param achievementDate 達成日 "yyyy-MM-dd"の形式
     * @param targetValue 目標値 (int)
     * @param startYear 開始年
     * @param startMonth 開始月
     * @param endYear 終了年
     * @param endMonth 終了月
     */
    fun update(
        courseType: String,
        targetValue: Int? = null,
        startYear: Int? = null,
        startMonth: Int? = null,
        endYear: Int? = null,
        endMonth: Int? = null,
        achievementDate: String? = null
    ): Flow<AuthResult>

}
