/*
 * Rewrites an existing `users_money` row from a MoneyLocalEntity through Room's update adapter.
 * createQuery supplies one UPDATE that sets all 41 columns and picks the row by `_id`. bind fills
 * 42 placeholders: indexes 1 to 41 follow the order of the SET list, and index 42 is the WHERE
 * value. Every column is overwritten, so a null property clears the stored value rather than
 * leaving it unchanged. Room prepares the statement and calls bind for each entity before
 * executing it.
 */
package accountdb

import androidx.room.EntityDeleteOrUpdateAdapter

import androidx.sqlite.SQLiteStatement


import net.obsavan.android.data.source.local.entity.MoneyLocalEntity

/**
 * 《用户收支信息》更新器
 */
class MoneyUpdateAdapter internal constructor() : EntityDeleteOrUpdateAdapter<MoneyLocalEntity>() {

    /**
     * OR ABORT means that if the new values break a constraint, this statement stops, its changes
     * are undone and an error is raised. `_id` also appears in the SET list. It receives the same
     * entity.id as the WHERE clause, so the row keeps its key.
     */
    override fun createQuery(): String =
        "UPDATE OR ABORT `users_money` SET `_id` = ?,`remote_id` = ?,`user_id` = ?,`date` = ?,`mode` = ?,`category_id` = ?,`genre_id` = ?,`from_account_id` = ?,`to_account_id` = ?,`repeat_id` = ?,`friend_id` = ?,`receipt_id` = ?,`place_uid` = ?,`place` = ?,`tel` = ?,`amount` = ?,`original_amount` = ?,`name` = ?,`comment` = ?,`hh` = ?,`hash` = ?,`sort` = ?,`calc_flag` = ?,`special_flag` = ?,`asset_flag` = ?,`image_url` = ?,`image_urls` = ?,`image_path` = ?,`image_paths` = ?,`currency_code` = ?,`active` = ?,`sync` = ?,`modified` = ?,`created` = ?,`user_category` = ?,`user_genre` = ?,`user_account` = ?,`user_transfer` = ?,`user_place` = ?,`original_money_ids` = ?,`receipt_json` = ? WHERE `_id` = ?"

    /**
     * Indexes 1 to 41 bind the same properties in the same order as MoneyInsertAdapter. Only the
     * WHERE binding at the end is extra. For example, an entity with id 7 binds 7 at index 1 and
     * again at index 42, so only the row whose `_id` is 7 is rewritten.
     */
    override fun bind(statement: SQLiteStatement, entity: MoneyLocalEntity) {
        val id = entity.id
        // Index 1 is the SET value for `_id`. The value that selects the row comes last, at index
        // 42.
        if (id == null) {
            statement.bindNull(1)
        } else {
            statement.bindLong(1, id)
        }
        val remoteId = entity.remoteId
        if (remoteId == null) {
            statement.bindNull(2)
        } else {
            statement.bindLong(2, remoteId)
        }
        val userId = entity.userId
        if (userId == null) {
            statement.bindNull(3)
        } else {
            statement.bindLong(3, userId)
        }
        val date = entity.date
        if (date == null) {
            statement.bindNull(4)
        } else {
            statement.bindLong(4, date)
        }
        // Text columns such as mode are replaced outright. A null here erases any text previously
        // stored for the row.
        val mode = entity.mode
        if (mode == null) {
            statement.bindNull(5)
        } else {
            statement.bindText(5, mode)
        }
        val categoryId = entity.categoryId
        if (categoryId == null) {
            statement.bindNull(6)
        } else {
            statement.bindLong(6, categoryId)
        }
        val genreId = entity.genreId
        if (genreId == null) {
            statement.bindNull(7)
        } else {
            statement.bindLong(7, genreId)
        }
        val fromAccountId = entity.fromAccountId
        if (fromAccountId == null) {
            statement.bindNull(8)
        } else {
            statement.bindLong(8, fromAccountId)
        }
        val toAccountId = entity.toAccountId
        if (toAccountId == null) {
            statement.bindNull(9)
        } else {
            statement.bindLong(9, toAccountId)
        }
        val repeatId = entity.repeatId
        if (repeatId == null) {
            statement.bindNull(10)
        } else {
            statement.bindLong(10, repeatId)
        }
        val friendId = entity.friendId
        if (friendId == null) {
            statement.bindNull(11)
        } else {
            statement.bindLong(11, friendId)
        }
        val receiptId = entity.receiptId
        if (receiptId == null) {
            statement.bindNull(12)
        } else {
            statement.bindLong(12, receiptId)
        }
        val placeUid = entity.placeUid
        if (placeUid == null) {
            statement.bindNull(13)
        } else {
            statement.bindText(13, placeUid)
        }
        val place = entity.place
        if (place == null) {
            statement.bindNull(14)
        } else {
            statement.bindText(14, place)
        }
        // The entity's telephone maps to the `tel` column at index 15. Only the position ties them
        // together, as in the insert adapter.
        val tel = entity.telephone
        if (tel == null) {
            statement.bindNull(15)
        } else {
            statement.bindText(15, tel)
        }
        // amount is written as the plain integer held by the entity. An update with amount 0
        // stores 0, while a null amount stores NULL.
        val amount = entity.amount
        if (amount == null) {
            statement.bindNull(16)
        } else {
            statement.bindLong(16, amount)
        }
        val originalAmount = entity.originalAmount
        if (originalAmount == null) {
            statement.bindNull(17)
        } else {
            statement.bindLong(17, originalAmount)
        }
        val name = entity.name
        if (name == null) {
            statement.bindNull(18)
        } else {
            statement.bindText(18, name)
        }
        val comment = entity.comment
        if (comment == null) {
            statement.bindNull(19)
        } else {
            statement.bindText(19, comment)
        }
        // hh, sort and the flags are converted with toLong() so they can be passed to bindLong. A
        // stored integer such as 2 is therefore replaced by whatever the entity now holds.
        val hh = entity.hh
        if (hh == null) {
            statement.bindNull(20)
        } else {
            statement.bindLong(20, hh.toLong())
        }
        val hash = entity.hash
        if (hash == null) {
            statement.bindNull(21)
        } else {
            statement.bindText(21, hash)
        }
        val sort = entity.sort
        if (sort == null) {
            statement.bindNull(22)
        } else {
            statement.bindLong(22, sort.toLong())
        }
        val calcFlag = entity.calcFlag
        if (calcFlag == null) {
            statement.bindNull(23)
        } else {
            statement.bindLong(23, calcFlag.toLong())
        }
        val specialFlag = entity.specialFlag
        if (specialFlag == null) {
            statement.bindNull(24)
        } else {
            statement.bindLong(24, specialFlag.toLong())
        }
        val assetFlag = entity.assetFlag
        if (assetFlag == null) {
            statement.bindNull(25)
        } else {
            statement.bindLong(25, assetFlag.toLong())
        }
        val imageUrl = entity.imageUrl
        if (imageUrl == null) {
            statement.bindNull(26)
        } else {
            statement.bindText(26, imageUrl)
        }
        val imageUrls = entity.imageUrls
        if (imageUrls == null) {
            statement.bindNull(27)
        } else {
            statement.bindText(27, imageUrls)
        }
        val imagePath = entity.imagePath
        if (imagePath == null) {
            statement.bindNull(28)
        } else {
            statement.bindText(28, imagePath)
        }
        val imagePaths = entity.imagePaths
        if (imagePaths == null) {
            statement.bindNull(29)
        } else {
            statement.bindText(29, imagePaths)
        }
        val currencyCode = entity.currencyCode
        if (currencyCode == null) {
            statement.bindNull(30)
        } else {
            statement.bindText(30, currencyCode)
        }
        // active and sync are overwritten like every other column. An entity with sync left null
        // clears the row's stored sync value.
        val active = entity.active
        if (active == null) {
            statement.bindNull(31)
        } else {
            statement.bindLong(31, active.toLong())
        }
        val sync = entity.sync
        if (sync == null) {
            statement.bindNull(32)
        } else {
            statement.bindLong(32, sync.toLong())
        }
        // modified and created are bound as text from the entity. Neither is refreshed
        // automatically by this adapter, so the caller's values are written as given.
        val modified = entity.modified
        if (modified == null) {
            statement.bindNull(33)
        } else {
            statement.bindText(33, modified)
        }
        val created = entity.created
        if (created == null) {
            statement.bindNull(34)
        } else {
            statement.bindText(34, created)
        }
        val userCategory = entity.userCategory
        if (userCategory == null) {
            statement.bindNull(35)
        } else {
            statement.bindLong(35, userCategory.toLong())
        }
        val userGenre = entity.userGenre
        if (userGenre == null) {
            statement.bindNull(36)
        } else {
            statement.bindLong(36, userGenre.toLong())
        }
        val userAccount = entity.userAccount
        if (userAccount == null) {
            statement.bindNull(37)
        } else {
            statement.bindLong(37, userAccount.toLong())
        }
        val userTransfer = entity.userTransfer
        if (userTransfer == null) {
            statement.bindNull(38)
        } else {
            statement.bindLong(38, userTransfer.toLong())
        }
        val userPlace = entity.userPlace
        if (userPlace == null) {
            statement.bindNull(39)
        } else {
            statement.bindLong(39, userPlace.toLong())
        }
        // originalMoneyIds and receiptJson are replaced as whole strings. No partial merge with
        // the stored value takes place.
        val originalMoneyIds = entity.originalMoneyIds
        if (originalMoneyIds == null) {
            statement.bindNull(40)
        } else {
            statement.bindText(40, originalMoneyIds)
        }
        val receiptJson = entity.receiptJson
        if (receiptJson == null) {
            statement.bindNull(41)
        } else {
            statement.bindText(41, receiptJson)
        }
        // entity.id is read again for the WHERE placeholder. It must match the value bound at
        // index 1; if the two differed, the row would be given a new `_id`.
        val whereId = entity.id
        // With a null id the clause becomes `_id` = NULL, which is never true in SQL. No row
        // matches, so nothing is updated.
        if (whereId == null) {
            statement.bindNull(42)
        } else {
            statement.bindLong(42, whereId)
        }
    }
}
