/*
 * A serializable, mutable record of one entry being entered or edited: amounts, accounts,
 * category, place, images and receipt items, with before-values held alongside the current ones.
 * Images live in two comma-separated strings, imagePaths and imageUrls, which the list helpers
 * split and the add and remove helpers rebuild, and imageUrl is cleared once it is no longer among
 * them. updatePhoneNumber and the private latestSelectedNumber share state, so an offered number
 * can replace an earlier offer but not a number set some other way. equals, hashCode and toString
 * are written by hand over every field, private ones included.
 */
package net.obsavan.android.domain.inputData

import java.io.Serializable
import kotlin.annotation.AnnotationRetention

class InputData(
    var id: Long = 0,
    // 記録種別
    @field:InputDataMode
    var mode: String? = null,
    // 日付
    var dateTime: String? = null,
    // 計上日警告
    @field:InputDataReceiptDateWarning
    var receiptDateWarning: Int = 0,
    // 計上日警告を表示するか
    var isShowReceiptDateWarning: Boolean = false,
    // 時刻（時）
    var hour: Int = 0,
    // 通貨コード
    var currency: String? = null,
    // 金額
    var amount: Double = 0.0,
    // 変更前の金額
    var beforeAmount: Double = 0.0,
    // カテゴリID
    var categoryId: Long = 0,
    // ジャンルID
    var genreId: Long = 0,
    var fromAccountId: Long = 0,
    // 変更前の fromAccountId
    var beforeFromAccountId: Long = 0,
    var toAccountId: Long = 0,
    // 変更前の toAccountId
    var beforeToAccountId: Long = 0,
    var placeUid: String? = null,
    var placeName: String? = null,
    // 画像URL
    var imageUrl: String? = null,
    // 画像URL（カンマ区切り）
    var imageUrls: String? = null,
    // 画像ファイルパス
    var imagePath: String? = null,
    // 画像ファイルパス（カンマ区切り）
    var imagePaths: String? = null,
    // 資産フラグ
    var assetFlag: Int = 0,
    // 計算フラグ
    @field:InputDataCalcFlag
    var calcFlag: Int = 0,
    // コメント
    var comment: String? = null,
    // 品名
    var itemName: String? = null,
    // レシートID
    var receiptId: Long = 0,
    // 電話番号
    var telephoneNumber: String? = null,
    // 振替元MoneyId
    var fromMoneyId: Long = 0,
    // 振替先MoneyId
    var toMoneyId: Long = 0,
    // 最後に選択した電話番号
    private var latestSelectedNumber: String? = null,
    // 新規入力モード
    private var newInputMode: Int = 0,
    // レシート項目
    var inputReceiptItems: ArrayList<app.inputdata.InputReceiptItem> = ArrayList(),
    var isNewTransfer: Boolean = false,
    // 変更前の日付
    var originalDateTime: String? = null,
    var isBalanceInsert: Boolean = false,
    // レシート項目の編集回数
    var editReceiptItemCount: Int = 0,
    // OCR結果を補正した回数
    var ocrAdjustCount: Int = 0,
    // 手動で補正した回数
    var manualAdjustCount: Int = 0
) : Serializable {

    /** The record's local id under the name the input screens and InputDataRepository use; -1 for a new one. */
    var inputId: Long
        get() = id
        set(value) {
            // inputId is only another name for id, so writing either one changes both.
            id = value
        }

    @Retention(AnnotationRetention.SOURCE)
    annotation class InputDataReceiptDateWarning

    @Retention(AnnotationRetention.SOURCE)
    annotation class InputDataCalcFlag

    @Retention(AnnotationRetention.SOURCE)
    annotation class InputDataMode

    /**
     * Urls come first, then paths, with empty entries dropped from both. removeImagePath uses this
     * list to decide whether imageUrl is still referenced.
     */
    fun getCombinedImages(): List<String> {
        return getImageUrlList() + getImagePathList()
    }

    fun getImagePathList(): List<String> {
        // A null string gives an empty list, and empty pieces are dropped, so "a,,b," yields [a,
        // b].
        return imagePaths?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
    }

    fun getImageUrlList(): List<String> {
        return imageUrls?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()
    }

    /**
     * Removes every copy of the value from both lists, so it works for a local path or a url.
     * Example: with imageUrls "a,b", imagePaths "c" and imageUrl "a", removing "a" leaves
     * imageUrls "b" and imagePaths "c", and because "a" is not in [b, c], imageUrl is cleared to
     * an empty string.
     */
    fun removeImagePath(imagePath: String) {
        // When no path remains, imagePaths becomes null, while imageUrls below keeps the joined
        // string even when it is empty.
        imagePaths = getImagePathList().filter { it != imagePath }
            .joinToString(",").takeIf(String::isNotEmpty)
        imageUrls = getImageUrlList().filter { it != imagePath }.joinToString(",")
        // The mutable property is copied to a local val so that the null check and the contains
        // call see the same value.
        val url = imageUrl
        if (url != null && !getCombinedImages().contains(url)) clearImageUrl()
    }

    /**
     * Appends without checking for duplicates. A null or empty imagePaths starts a one-element
     * list, so the result has no leading comma.
     */
    fun addImagePath(imagePath: String) {
        imagePaths = (getImagePathList() + imagePath).joinToString(",")
    }

    /**
     * The clear helpers store an empty string, not null, so a null check alone does not treat
     * these fields as cleared.
     */
    fun clearImageUrl() {
        imageUrl = ""
    }

    fun clearPlaceName() {
        placeName = ""
    }

    fun clearPlaceUid() {
        placeUid = ""
    }

    fun clearTelephoneNumber() {
        telephoneNumber = ""
    }

    /**
     * Replaces telephoneNumber only while it is blank or still equals the last number passed here,
     * so a number set another way stays. Example: with no number, "1" is stored and remembered;
     * "2" then replaces it because the field matched "1"; if the field had been changed to "9", a
     * call with "3" keeps "9" and only remembers "3".
     */
    fun updatePhoneNumber(phoneNumber: String?) {
        if (telephoneNumber.isNullOrEmpty() || telephoneNumber == latestSelectedNumber) {
            telephoneNumber = phoneNumber
        }
        // The number is recorded even when the field is kept, so the next call compares against
        // the latest offer.
        latestSelectedNumber = phoneNumber
    }

    /**
     * This has the same effect as selectNewInputModeOne. Since newInputMode is private and set
     * only to 1 here, isNewInputModeTwo is true only when the constructor received 2.
     */
    fun setNewInputModeToOne() {
        newInputMode = 1
    }

    fun selectNewInputModeOne() {
        newInputMode = 1
    }

    fun isNewInputModeTwo(): Boolean {
        return newInputMode == 2
    }

    fun isNewInputModeOne(): Boolean {
        return newInputMode == 1
    }

    /**
     * Prints every field, including the private latestSelectedNumber and newInputMode.
     */
    override fun toString(): String {
        return "InputData(id=$id, mode=$mode, dateTime=$dateTime, " +
                "receiptDateWarning=$receiptDateWarning, isShowReceiptDateWarning=$isShowReceiptDateWarning, hour=$hour, " +
                "currency=$currency, amount=$amount, beforeAmount=$beforeAmount, categoryId=$categoryId, genreId=$genreId, " +
                "fromAccountId=$fromAccountId, beforeFromAccountId=$beforeFromAccountId, toAccountId=$toAccountId, beforeToAccountId=$beforeToAccountId, " +
                "placeUid=$placeUid, placeName=$placeName, imageUrl=$imageUrl, imageUrls=$imageUrls, imagePath=$imagePath, imagePaths=$imagePaths, " +
                "assetFlag=$assetFlag, calcFlag=$calcFlag, comment=$comment, itemName=$itemName, receiptId=$receiptId, " +
                "telephoneNumber=$telephoneNumber, fromMoneyId=$fromMoneyId, toMoneyId=$toMoneyId, " +
                "latestSelectedNumber=$latestSelectedNumber, newInputMode=$newInputMode, inputReceiptItems=$inputReceiptItems, isNewTransfer=$isNewTransfer, originalDateTime=$originalDateTime, " +
                "isBalanceInsert=$isBalanceInsert, editReceiptItemCount=$editReceiptItemCount, ocrAdjustCount=$ocrAdjustCount, manualAdjustCount=$manualAdjustCount)"
    }

    /**
     * Compares field by field over the same fields that hashCode mixes. A field added to the class
     * must go into both methods, or equal objects could hash differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is InputData) return false

        if (id != other.id) return false
        if (mode != other.mode) return false
        if (dateTime != other.dateTime) return false
        if (receiptDateWarning != other.receiptDateWarning) return false
        if (isShowReceiptDateWarning != other.isShowReceiptDateWarning) return false
        if (hour != other.hour) return false
        if (currency != other.currency) return false
        // Doubles are compared with compareTo, so NaN equals NaN but 0.0 differs from -0.0, which
        // agrees with Double.hashCode below.
        if (amount.compareTo(other.amount) != 0) return false
        if (beforeAmount.compareTo(other.beforeAmount) != 0) return false
        if (categoryId != other.categoryId) return false
        if (genreId != other.genreId) return false
        if (fromAccountId != other.fromAccountId) return false
        if (beforeFromAccountId != other.beforeFromAccountId) return false
        if (toAccountId != other.toAccountId) return false
        if (beforeToAccountId != other.beforeToAccountId) return false
        if (placeUid != other.placeUid) return false
        if (placeName != other.placeName) return false
        if (imageUrl != other.imageUrl) return false
        if (imageUrls != other.imageUrls) return false
        if (imagePath != other.imagePath) return false
        if (imagePaths != other.imagePaths) return false
        if (assetFlag != other.assetFlag) return false
        if (calcFlag != other.calcFlag) return false
        if (comment != other.comment) return false
        if (itemName != other.itemName) return false
        if (receiptId != other.receiptId) return false
        if (telephoneNumber != other.telephoneNumber) return false
        if (fromMoneyId != other.fromMoneyId) return false
        if (toMoneyId != other.toMoneyId) return false
        if (latestSelectedNumber != other.latestSelectedNumber) return false
        if (newInputMode != other.newInputMode) return false
        // ArrayList equality requires the same size and equal items in the same order, using each
        // item's own equals.
        if (inputReceiptItems != other.inputReceiptItems) return false
        if (isNewTransfer != other.isNewTransfer) return false
        if (originalDateTime != other.originalDateTime) return false
        if (isBalanceInsert != other.isBalanceInsert) return false
        if (editReceiptItemCount != other.editReceiptItemCount) return false
        if (ocrAdjustCount != other.ocrAdjustCount) return false
        if (manualAdjustCount != other.manualAdjustCount) return false

        return true
    }

    override fun hashCode(): Int {
        // Each run step takes the running value as this and returns 31 times it plus the next
        // field's hash. A null string counts as 0, and Int fields are added directly.
        return id.hashCode().run {
            31 * this + (mode?.hashCode() ?: 0)
        }.run {
            31 * this + (dateTime?.hashCode() ?: 0)
        }.run {
            31 * this + receiptDateWarning
        }.run {
            31 * this + isShowReceiptDateWarning.hashCode()
        }.run {
            31 * this + hour
        }.run {
            31 * this + (currency?.hashCode() ?: 0)
        }.run {
            31 * this + amount.hashCode()
        }.run {
            31 * this + beforeAmount.hashCode()
        }.run {
            31 * this + categoryId.hashCode()
        }.run {
            31 * this + genreId.hashCode()
        }.run {
            31 * this + fromAccountId.hashCode()
        }.run {
            31 * this + beforeFromAccountId.hashCode()
        }.run {
            31 * this + toAccountId.hashCode()
        }.run {
            31 * this + beforeToAccountId.hashCode()
        }.run {
            31 * this + (placeUid?.hashCode() ?: 0)
        }.run {
            31 * this + (placeName?.hashCode() ?: 0)
        }.run {
            31 * this + (imageUrl?.hashCode() ?: 0)
        }.run {
            31 * this + (imageUrls?.hashCode() ?: 0)
        }.run {
            31 * this + (imagePath?.hashCode() ?: 0)
        }.run {
            31 * this + (imagePaths?.hashCode() ?: 0)
        }.run {
            31 * this + assetFlag
        }.run {
            31 * this + calcFlag
        }.run {
            31 * this + (comment?.hashCode() ?: 0)
        }.run {
            31 * this + (itemName?.hashCode() ?: 0)
        }.run {
            31 * this + receiptId.hashCode()
        }.run {
            31 * this + (telephoneNumber?.hashCode() ?: 0)
        }.run {
            31 * this + fromMoneyId.hashCode()
        }.run {
            31 * this + toMoneyId.hashCode()
        }.run {
            31 * this + (latestSelectedNumber?.hashCode() ?: 0)
        }.run {
            31 * this + newInputMode.hashCode()
        }.run {
            31 * this + inputReceiptItems.hashCode()
        }.run {
            31 * this + isNewTransfer.hashCode()
        }.run {
            31 * this + (originalDateTime?.hashCode() ?: 0)
        }.run {
            31 * this + isBalanceInsert.hashCode()
        }.run {
            31 * this + editReceiptItemCount.hashCode()
        }.run {
            31 * this + ocrAdjustCount.hashCode()
        }.run {
            31 * this + manualAdjustCount.hashCode()
        }
    }

    companion object {
        /**
         * This is a fixed stream id for Java serialization. Changing it makes earlier serialized
         * instances fail to deserialize.
         */
        private const val serialVersionUID = 6736173180477375551L
    }

    /** Clears both accounts (a record changed to another kind keeps none of them). */
    fun clearAccount() {
        // Zero is the constructor default for both ids. beforeFromAccountId and beforeToAccountId
        // are left unchanged.
        fromAccountId = 0
        toAccountId = 0
    }

    /**
     * Genre is reset together with category, using zero, the constructor default for both.
     */
    fun clearCategory() {
        categoryId = 0
        genreId = 0
    }

    /**
     * latestSelectedNumber is not reset, but the emptied telephoneNumber lets the next
     * updatePhoneNumber call fill it in.
     */
    fun clearPlace() {
        clearPlaceName()
        clearPlaceUid()
        clearTelephoneNumber()
    }
}
