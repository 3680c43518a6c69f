/*
 * Holds one receipt line as a mutable, Serializable value with field-by-field equality, a matching
 * hash and a readable dump of every field. The defaults mark an unset item: id -1, zero amount and
 * ids, and null strings.
 */
package app.inputdata

import java.io.Serializable

class InputReceiptItem(
        var id: Long = -1,
        var amount: Double = 0.0,
        var currency: String? = null,
        var name: String? = null,
        var memo: String? = null,
        var categoryId: Long = 0,
        var genreId: Long = 0,
        var fromAccountId: Long = 0,
        var placeUid: String? = null,
        var placeName: String? = null,
        var imageUrl: String? = null,
        var calcFlag: Int = 0,
        var originalName: String? = null,
        var receiptJson: String? = null
) : Serializable {
    /**
     * Compares all fourteen fields, so two items are equal only when every one matches, with null
     * on both sides counting as a match.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is InputReceiptItem) return false

        if (id != o.id) return false
        // Double.compare rather than != makes NaN equal to NaN and 0.0 differ from -0.0, matching
        // the doubleToLongBits hash below.
        if (java.lang.Double.compare(amount, o.amount) != 0) return false
        if (currency != o.currency) return false
        if (name != o.name) return false
        if (memo != o.memo) return false
        if (categoryId != o.categoryId) return false
        if (genreId != o.genreId) return false
        if (fromAccountId != o.fromAccountId) return false
        if (placeUid != o.placeUid) return false
        if (placeName != o.placeName) return false
        if (imageUrl != o.imageUrl) return false
        if (calcFlag != o.calcFlag) return false
        if (originalName != o.originalName) return false
        return receiptJson == o.receiptJson
    }

    /**
     * Mixes the same fields as equals with multiplier 31. Every field is a var, so changing one
     * after the item is used as a hash set element or map key moves its bucket, and lookups then
     * miss it.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        var temp: Long
        temp = java.lang.Double.doubleToLongBits(amount)
        // Folds the 64 bits into 32 by xoring the two halves; for example, 1.0 has bits
        // 0x3FF0000000000000, which gives 0x3FF00000.
        result = 31 * result + (temp xor temp.ushr(32)).toInt()
        result = 31 * result + if (currency != null) currency!!.hashCode() else 0
        result = 31 * result + if (name != null) name!!.hashCode() else 0
        result = 31 * result + if (memo != null) memo!!.hashCode() else 0
        result = 31 * result + categoryId.hashCode()
        result = 31 * result + genreId.hashCode()
        result = 31 * result + fromAccountId.hashCode()
        result = 31 * result + if (placeUid != null) placeUid!!.hashCode() else 0
        result = 31 * result + if (placeName != null) placeName!!.hashCode() else 0
        result = 31 * result + if (imageUrl != null) imageUrl!!.hashCode() else 0
        result = 31 * result + calcFlag.hashCode()
        result = 31 * result + if (originalName != null) originalName!!.hashCode() else 0
        result = 31 * result + if (receiptJson != null) receiptJson!!.hashCode() else 0
        return result
    }

    /**
     * Lists every field, and prints unset strings as null.
     */
    override fun toString(): String {
        return "InputReceiptItem(" +
                "id=$id, " +
                "amount=$amount, " +
                "currency=$currency, " +
                "name=$name, " +
                "memo=$memo, " +
                "categoryId=$categoryId, " +
                "genreId=$genreId, " +
                "fromAccountId=$fromAccountId, " +
                "placeUid=$placeUid, " +
                "placeName=$placeName, " +
                "imageUrl=$imageUrl, " +
                "calcFlag=$calcFlag, " +
                "originalName=$originalName, " +
                "receiptJson=$receiptJson)"
    }

}
