/*
 * Writes the fields of a UserLocalEntity over an existing row of the `users` table for Room,
 * matching the row by `_id`. createQuery supplies an UPDATE OR ABORT statement that sets all fifty
 * columns and has a fifty-first placeholder in its WHERE clause. bind fills indices 1 to 50 in the
 * same order as the SET list, then binds the entity's id again at index 51. Room prepares the
 * statement from createQuery and calls bind for each entity, so the SQL text and the bind indices
 * must change together.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.sqlite.SQLiteStatement


import net.obsavan.android.data.source.local.entity.UserLocalEntity

/**
 * Has no fields, so each bind depends only on the statement and entity passed to it. The internal
 * constructor limits creation to this module.
 */
class UserUpdateAdapter internal constructor() : EntityDeleteOrUpdateAdapter<UserLocalEntity>() {
  /**
   * Every column, `_id` included, is rewritten, so a field left null in the entity becomes NULL in
   * the row rather than keeping its old value. OR ABORT makes a constraint conflict fail this
   * statement with an error and roll back only its own changes. If a column is added, the WHERE
   * placeholder moves from 51 to the new column count plus one.
   */
  override fun createQuery() = "UPDATE OR ABORT `users` SET `_id` = ?,`automobile_type` = ?,`remote_id` = ?,`login` = ?,`name` = ?,`profile_image_url` = ?,`cover_image_url` = ?,`profile_image_flag` = ?,`cover_image_flag` = ?,`currency_code` = ?,`diff` = ?,`prefix` = ?,`point` = ?,`month` = ?,`day` = ?,`week` = ?,`step` = ?,`input_count` = ?,`day_count` = ?,`repeat_count` = ?,`login_count` = ?,`account_flag` = ?,`budget_flag` = ?,`charge` = ?,`zaim_token` = ?,`zaim_token_secret` = ?,`twitter_token` = ?,`twitter_token_secret` = ?,`active` = ?,`sync_modified` = ?,`data_modified` = ?,`modified` = ?,`pc_flag` = ?,`asset_flag` = ?,`gender_id` = ?,`job_id` = ?,`family_id` = ?,`city_id` = ?,`city` = ?,`prefecture` = ?,`birth_date` = ?,`house_type` = ?,`house_main_month_amount` = ?,`house_sub_month_amount` = ?,`previous_modified` = ?,`created` = ?,`current_flag` = ?,`profile_modified` = ?,`news_email_flag` = ?,`point_alert_flag` = ? WHERE `_id` = ?"

  /**
   * Each field follows one pattern: a non-null value goes to bindText, or to bindLong after toLong
   * widening, and a null field binds NULL. Example: an entity with id 7 binds 7 at index 1 and
   * again at 51, so the statement updates the row whose `_id` is 7 and writes 7 back into it. A
   * null id binds NULL at 51, and since `_id` = NULL is never true in SQL, the update then matches
   * no row.
   */
  override fun bind(statement: SQLiteStatement, entity: UserLocalEntity) {
    entity.id?.let{statement.bindLong(1, it.toLong())} ?: statement.bindNull(1)
    entity.automobileType?.let{statement.bindText(2,it)} ?: statement.bindNull(2)
    entity.remoteId?.let{statement.bindLong(3, it.toLong())} ?: statement.bindNull(3)
    entity.loginName?.let{statement.bindText(4,it)} ?: statement.bindNull(4)
    entity.name?.let{statement.bindText(5,it)} ?: statement.bindNull(5)
    entity.profileImageUrl?.let{statement.bindText(6,it)} ?: statement.bindNull(6)
    entity.coverImageUrl?.let{statement.bindText(7,it)} ?: statement.bindNull(7)
    entity.profileImageFlag?.let{statement.bindLong(8, it.toLong())} ?: statement.bindNull(8)
    entity.coverImageFlag?.let{statement.bindLong(9, it.toLong())} ?: statement.bindNull(9)
    entity.currencyCode?.let{statement.bindText(10,it)} ?: statement.bindNull(10)
    entity.diff?.let{statement.bindLong(11, it.toLong())} ?: statement.bindNull(11)
    entity.prefix?.let{statement.bindText(12,it)} ?: statement.bindNull(12)
    entity.point?.let{statement.bindLong(13, it.toLong())} ?: statement.bindNull(13)
    entity.month?.let{statement.bindLong(14, it.toLong())} ?: statement.bindNull(14)
    entity.day?.let{statement.bindLong(15, it.toLong())} ?: statement.bindNull(15)
    entity.week?.let{statement.bindLong(16, it.toLong())} ?: statement.bindNull(16)
    entity.step?.let{statement.bindLong(17, it.toLong())} ?: statement.bindNull(17)
    entity.inputCount?.let{statement.bindLong(18, it.toLong())} ?: statement.bindNull(18)
    entity.dayCount?.let{statement.bindLong(19, it.toLong())} ?: statement.bindNull(19)
    entity.repeatCount?.let{statement.bindLong(20, it.toLong())} ?: statement.bindNull(20)
    entity.loginCount?.let{statement.bindLong(21, it.toLong())} ?: statement.bindNull(21)
    entity.accountFlag?.let{statement.bindLong(22, it.toLong())} ?: statement.bindNull(22)
    entity.budgetFlag?.let{statement.bindLong(23, it.toLong())} ?: statement.bindNull(23)
    entity.charge?.let{statement.bindText(24,it)} ?: statement.bindNull(24)
    entity.zaimToken?.let{statement.bindText(25,it)} ?: statement.bindNull(25)
    entity.zaimTokenSecret?.let{statement.bindText(26,it)} ?: statement.bindNull(26)
    entity.twitterToken?.let{statement.bindText(27,it)} ?: statement.bindNull(27)
    entity.twitterTokenSecret?.let{statement.bindText(28,it)} ?: statement.bindNull(28)
    entity.active?.let{statement.bindLong(29, it.toLong())} ?: statement.bindNull(29)
    entity.syncModified?.let{statement.bindText(30,it)} ?: statement.bindNull(30)
    entity.dataModified?.let{statement.bindText(31,it)} ?: statement.bindNull(31)
    entity.modified?.let{statement.bindText(32,it)} ?: statement.bindNull(32)
    entity.pcFlag?.let{statement.bindLong(33, it.toLong())} ?: statement.bindNull(33)
    entity.assetFlag?.let{statement.bindLong(34, it.toLong())} ?: statement.bindNull(34)
    entity.genderId?.let{statement.bindLong(35, it.toLong())} ?: statement.bindNull(35)
    entity.jobId?.let{statement.bindLong(36, it.toLong())} ?: statement.bindNull(36)
    entity.familyId?.let{statement.bindLong(37, it.toLong())} ?: statement.bindNull(37)
    // cityId is bound as text, while genderId, jobId and familyId just above are widened and bound
    // as integers.
    entity.cityId?.let{statement.bindText(38,it)} ?: statement.bindNull(38)
    entity.city?.let{statement.bindText(39,it)} ?: statement.bindNull(39)
    entity.prefecture?.let{statement.bindText(40,it)} ?: statement.bindNull(40)
    entity.birthDate?.let{statement.bindText(41,it)} ?: statement.bindNull(41)
    entity.houseType?.let{statement.bindText(42,it)} ?: statement.bindNull(42)
    // The two month amounts go to bindLong as they are, so they are Long already and need no
    // widening.
    entity.houseMainMonthAmount?.let{statement.bindLong(43, it)} ?: statement.bindNull(43)
    entity.houseSubMonthAmount?.let{statement.bindLong(44, it)} ?: statement.bindNull(44)
    entity.previousModified?.let{statement.bindText(45,it)} ?: statement.bindNull(45)
    entity.created?.let{statement.bindText(46,it)} ?: statement.bindNull(46)
    entity.currentFlag?.let{statement.bindLong(47, it.toLong())} ?: statement.bindNull(47)
    entity.profileModified?.let{statement.bindText(48,it)} ?: statement.bindNull(48)
    entity.newsEmailFlag?.let{statement.bindLong(49, it.toLong())} ?: statement.bindNull(49)
    entity.pointAlertFlag?.let{statement.bindLong(50, it.toLong())} ?: statement.bindNull(50)
    // WHERE `_id` = ?
    entity.id?.let{statement.bindLong(51, it.toLong())} ?: statement.bindNull(51)
  }
}
