/*
 * Each toInputData overload builds a fresh InputData from one source, copying only the fields that
 * source carries; the rest keep InputData's defaults. toReceiptItem does the same into
 * InputReceiptItem. The ContentValues builders go the other way: toContentValues makes one row
 * from the form, and toContentValuesArray and toBalanceValues start from that row and overwrite
 * keys. Amounts from models pass through toMajor, and amounts written to rows through toMinor.
 */
package dk

import android.content.ContentValues
import android.content.Context
import app.inputdata.InputReceiptItem
import app.money.CurrencyFormatter
import app.preferences.DateUtils
import jp.co.torvora.receipt.data.DateInfo
import jp.co.torvora.receipt.data.ReceiptInfo
import net.obsavan.android.data.model.FavoriteModel
import net.obsavan.android.data.model.MoneyModel
import net.obsavan.android.domain.inputData.InputData

/**
 * Converts between the input form (InputData, InputReceiptItem) and the stored records: history
 * rows (MoneyModel, and the ContentValues MoneyRepository.saveNewHistory / updateHistory read),
 * favorites and scanned receipts. Stored amounts are in the minor unit of the user's currency
 * (as CurrencyFormatter.formatWithSymbolScaled shows them), the form's in the major unit.
 */
class InputDataMapper(context: Context) {

    /**
     * Made from the constructor's Context; every unit conversion in this mapper goes through it.
     */
    private val currencyFormatter = CurrencyFormatter.getInstance(context)

    /**
     * The stored Long is widened to Double before the formatter scales it to the major unit.
     */
    private fun toMajor(amount: Long): Double = currencyFormatter.toMajorUnit(amount.toDouble())

    /**
     * The conversion back to a Long minor amount is left to the formatter, including any rounding.
     */
    private fun toMinor(amount: Double): Long = currencyFormatter.toMinorUnit(amount)

    fun toInputData(money: MoneyModel): InputData {
        val inputData = InputData()
        inputData.mode = money.mode
        // A null stored date leaves the form's date null.
        inputData.dateTime = money.dateTime?.let { DateUtils.toDateString(it) }
        // originalDateTime and the before* fields copy the loaded values, so the form keeps the
        // stored date, amount and accounts alongside later edits.
        inputData.originalDateTime = inputData.dateTime
        inputData.hour = money.hour
        inputData.currency = money.currency
        inputData.amount = toMajor(money.amount)
        inputData.beforeAmount = inputData.amount
        inputData.categoryId = money.categoryId
        inputData.genreId = money.genreId
        inputData.fromAccountId = money.fromAccountId
        inputData.beforeFromAccountId = money.fromAccountId
        inputData.toAccountId = money.toAccountId
        inputData.beforeToAccountId = money.toAccountId
        inputData.placeUid = money.placeUid
        inputData.placeName = money.placeName
        inputData.imageUrl = money.imageUrl
        inputData.imageUrls = money.imageUrls
        inputData.imagePath = money.imagePath
        inputData.imagePaths = money.imagePaths
        inputData.assetFlag = money.assetFlag
        inputData.calcFlag = money.calcFlag
        inputData.comment = money.comment
        inputData.itemName = money.itemName
        inputData.receiptId = money.receiptId
        inputData.telephoneNumber = money.telephoneNumber
        inputData.receiptDateWarning = money.receiptDateWarning
        inputData.isShowReceiptDateWarning = money.isShowReceiptDateWarning
        return inputData
    }

    /**
     * A favorite has no date, hour or image lists, and no before* fields are set, so all of these
     * stay at InputData's defaults.
     */
    fun toInputData(favorite: FavoriteModel): InputData {
        val inputData = InputData()
        inputData.mode = favorite.mode
        inputData.currency = favorite.currencyCode
        inputData.amount = toMajor(favorite.amount)
        inputData.categoryId = favorite.categoryId
        inputData.genreId = favorite.genreId
        inputData.fromAccountId = favorite.fromAccountId
        inputData.toAccountId = favorite.toAccountId
        inputData.placeUid = favorite.placeUid
        inputData.placeName = favorite.place
        inputData.imageUrl = favorite.imageUrl
        inputData.comment = favorite.comment
        inputData.itemName = favorite.name
        inputData.receiptId = favorite.receiptId
        return inputData
    }

    /**
     * A scanned receipt: its date and hour, store and phone number, total, and one receipt item per
     * line (name and price).
     */
    fun toInputData(receipt: ReceiptInfo): InputData {
        val inputData = InputData()
        // Computed even when the receipt has no date, but used only when it has one.
        val date = receipt.getDateString(DateInfo.FORMAT_DATE)
        // Slashes become hyphens to give the form's hyphenated date. A receipt without a date
        // falls back to today, from the current time.
        inputData.dateTime = if (receipt.date != null) date.replace('/', '-') else DateUtils.toDateString(System.currentTimeMillis())
        // Only hours 0 to 23 are kept; anything else, such as 24, becomes -1.
        inputData.hour = if (receipt.hour in 0..23) receipt.hour.toInt() else -1
        inputData.placeName = receipt.store?.storeName
        inputData.telephoneNumber = receipt.tel
        // The total, like each item price below, is taken as it is, with no unit conversion.
        inputData.amount = receipt.total.toDouble()
        val items = ArrayList<InputReceiptItem>()
        // Reads items at indices 0 to cnt-1; a cnt of 0 gives an empty list.
        for (i in 0 until receipt.cnt) {
            items.add(InputReceiptItem(name = receipt.getName(i), amount = receipt.getPrice(i).toDouble()))
        }
        inputData.inputReceiptItems = items
        return inputData
    }

    /**
     * The row id is carried over, so the item can be matched back to its stored row.
     */
    fun toReceiptItem(money: MoneyModel): InputReceiptItem = InputReceiptItem(
        id = money.id,
        amount = toMajor(money.amount),
        currency = money.currency,
        name = money.itemName,
        memo = money.comment,
        categoryId = money.categoryId,
        genreId = money.genreId,
        fromAccountId = money.fromAccountId,
        placeUid = money.placeUid,
        placeName = money.placeName,
        imageUrl = money.imageUrl,
        calcFlag = money.calcFlag,
        receiptJson = money.receiptJson,
    )

    fun toReceiptItem(favorite: FavoriteModel): InputReceiptItem = InputReceiptItem(
        id = favorite.id,
        amount = toMajor(favorite.amount),
        currency = favorite.currencyCode,
        name = favorite.name,
        memo = favorite.comment,
        categoryId = favorite.categoryId,
        genreId = favorite.genreId,
        fromAccountId = favorite.fromAccountId,
        placeUid = favorite.placeUid,
        placeName = favorite.place,
        imageUrl = favorite.imageUrl,
    )

    /** The row of a single (non-receipt) entry, under the keys saveNewHistory and updateHistory read. */
    fun toContentValues(inputData: InputData): ContentValues {
        val values = ContentValues()
        values.put("mode", inputData.mode)
        // The form's date string is turned into the stored time value by DateUtils.
        values.put("date", DateUtils.convertShortStringToTime(inputData.dateTime))
        values.put("hh", inputData.hour)
        values.put("currency_code", inputData.currency)
        // amount and original_amount get the same converted value.
        values.put("amount", toMinor(inputData.amount))
        values.put("original_amount", toMinor(inputData.amount))
        values.put("category_id", inputData.categoryId)
        values.put("genre_id", inputData.genreId)
        values.put("from_account_id", inputData.fromAccountId)
        values.put("to_account_id", inputData.toAccountId)
        values.put("place_uid", inputData.placeUid)
        values.put("place", inputData.placeName)
        values.put("tel", inputData.telephoneNumber)
        values.put("image_url", inputData.imageUrl)
        values.put("image_urls", inputData.imageUrls)
        values.put("image_path", inputData.imagePath)
        values.put("image_paths", inputData.imagePaths)
        values.put("calc_flag", inputData.calcFlag)
        values.put("comment", inputData.comment)
        values.put("name", inputData.itemName)
        values.put("receipt_id", inputData.receiptId)
        return values
    }

    /**
     * One row per receipt item, in item order: the entry's fields with the item's amount,
     * category, genre, name, memo and receipt text; an item's own account, when set, replaces the
     * entry's.
     */
    fun toContentValuesArray(inputData: InputData): Array<ContentValues> =
        inputData.inputReceiptItems.map { item ->
            toContentValues(inputData).apply {
                // toContentValues runs once per item, so each row is a separate copy. Date, mode,
                // place and the other keys come from the entry, and the keys here overwrite the
                // entry's values.
                put("amount", toMinor(item.amount))
                put("original_amount", toMinor(item.amount))
                put("category_id", item.categoryId)
                put("genre_id", item.genreId)
                put("name", item.name)
                put("comment", item.memo)
                // receipt_json appears only in item rows; toContentValues does not set it.
                put("receipt_json", item.receiptJson)
                // Only a positive item account replaces the entry's: an item with 0 on an entry
                // with account 5 keeps 5.
                if (item.fromAccountId > 0) put("from_account_id", item.fromAccountId)
            }
        }.toTypedArray()

    /**
     * The balance row written with a receipt paid from an online card: mode "balance" on the
     * same receipt, date and account, for the entry's total (uploaded as a difference).
     */
    fun toBalanceValues(inputData: InputData): ContentValues =
        toContentValues(inputData).apply {
            // Category and genre are set to 0 and name to null. amount stays the entry's converted
            // total, and every other key is as toContentValues wrote it.
            put("mode", "balance")
            put("category_id", 0L)
            put("genre_id", 0L)
            // The typed null selects the put(String, String) overload, since a bare null would
            // match several overloads.
            put("name", null as String?)
        }
}
