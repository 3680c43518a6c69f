/*
 * Maps one row of the history query to a History by looking each column up by name, so the query's
 * column order does not matter. The reader keeps no state, so the caller moves the cursor and
 * calls read once per row. Most columns are copied with their typed getters as stored, with
 * colours kept as strings, and only mode is translated into a number.
 */
package reader

import android.database.Cursor
import net.obsavan.android.domain.model.History

/**
 * Reads the row at the cursor's current position of the history query (MoneyRepository.getHistory:
 * users_money columns plus the category_, genre_, places_, from_account_ and to_account_ aliases)
 * into a History. The cursor is not moved.
 */
class HistoryCursorReader {

    /**
     * Every lookup uses getColumnIndexOrThrow, so a query lacking any of these aliases fails here
     * with IllegalArgumentException rather than reading a wrong column. The mode string maps by
     * exact match: "income" gives 1 and "transfer" gives 2. "payment", null or any other value
     * falls to 0, so "Income" with a capital letter also becomes 0.
     */
    fun read(cursor: Cursor): History = History(
        id = cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
        amount = cursor.getDouble(cursor.getColumnIndexOrThrow("amount")),
        genreName = cursor.getString(cursor.getColumnIndexOrThrow("genre_name")),
        categoryName = cursor.getString(cursor.getColumnIndexOrThrow("category_name")),
        categoryImage = cursor.getString(cursor.getColumnIndexOrThrow("category_image")),
        categoryColor = cursor.getString(cursor.getColumnIndexOrThrow("category_color")),
        fromAccountName = cursor.getString(cursor.getColumnIndexOrThrow("from_account_name")),
        fromAccountIconUri = cursor.getString(cursor.getColumnIndexOrThrow("from_account_icon_url")),
        fromAccountColor = cursor.getString(cursor.getColumnIndexOrThrow("from_account_color")),
        toAccountName = cursor.getString(cursor.getColumnIndexOrThrow("to_account_name")),
        toAccountIconUri = cursor.getString(cursor.getColumnIndexOrThrow("to_account_icon_url")),
        toAccountColor = cursor.getString(cursor.getColumnIndexOrThrow("to_account_color")),
        name = cursor.getString(cursor.getColumnIndexOrThrow("name")),
        memo = cursor.getString(cursor.getColumnIndexOrThrow("comment")),
        // payment 0, income 1, transfer 2, as the list adapter counts them
        mode = when (cursor.getString(cursor.getColumnIndexOrThrow("mode"))) {
            "income" -> 1
            "transfer" -> 2
            else -> 0
        },
        userPlaceName = cursor.getString(cursor.getColumnIndexOrThrow("places_name")),
        placeName = cursor.getString(cursor.getColumnIndexOrThrow("place")),
        calcFlag = cursor.getInt(cursor.getColumnIndexOrThrow("calc_flag")),
        date = cursor.getLong(cursor.getColumnIndexOrThrow("date")),
        imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url")),
        imageUrls = cursor.getString(cursor.getColumnIndexOrThrow("image_urls")),
        imagePath = cursor.getString(cursor.getColumnIndexOrThrow("image_path")),
        imagePaths = cursor.getString(cursor.getColumnIndexOrThrow("image_paths")),
        receiptId = cursor.getLong(cursor.getColumnIndexOrThrow("receipt_id")),
        assetFlag = cursor.getInt(cursor.getColumnIndexOrThrow("asset_flag")),
    )
}
