/*
 * Holds a reusable entry with mutable category, account, mode, place and memo fields, plus its own
 * id, label and date. As a plain class, it gets no generated equals or copy.
 */
package net.obsavan.android.domain.oftenused

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class OftenUsed {
    var oftenUsedId = 0L
    var label: String? = null
    var date: Long = 0

    /** Category名  */
    var categoryName: String? = null

    /** Category画像名  */
    var categoryImage: String? = null

    /** Categoryカラー  */
    var categoryColor: String? = null

    /** 支出fromAccount  */
    var fromAccountName: String? = null
    var fromAccountIconUri: String? = null
    var fromAccountColor: String? = null
    var toAccountName: String? = null
    var mode = 0
    var name: String? = null

    /** 備考  */
    var memo: String? = null
    /**
     * This defaults to 0, while History.calcFlag defaults to 3.
     */
    var calcFlag = 0
    var placeName: String? = null
    var userPlaceName: String? = null
    var assetFlag = 0

    @Retention(AnnotationRetention.SOURCE)
    annotation class OftenUsedMode

    companion object
}
