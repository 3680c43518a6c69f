/*
 * Holds one history record as a mutable data class: amount, category and account display fields,
 * place, date, image references and a receipt id. The generated equals, hashCode and copy use
 * every one of these constructor properties.
 */
package net.obsavan.android.domain.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

data class History(
    var id: Long = 0,
    var amount: Double = 0.0,
    var genreName: String? = null,
    var categoryName: String? = null,
    var categoryImage: String? = null,
    var categoryColor: String? = null,
    var fromAccountName: String? = null,
    var fromAccountIconUri: String? = null,
    var fromAccountColor: String? = null,
    var toAccountName: String? = null,
    var toAccountIconUri: String? = null,
    var toAccountColor: String? = null,
    var name: String? = null,
    var memo: String? = null,
    @Mode var mode: Int = 0,
    var userPlaceName: String? = null,
    var placeName: String? = null,
    @CalcType var calcFlag: Int = 3,
    var date: Long = 0,
    var imageUrl: String? = null,
    var imageUrls: String? = null,
    var imagePath: String? = null,
    var imagePaths: String? = null,
    var receiptId: Long? = null,
    var assetFlag: Int = 0,
) {
    companion object

    /**
     * Source retention drops these markers after compilation, so they only tag mode and calcFlag
     * for readers and tools, with no runtime check on their values.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Mode

    @Retention(AnnotationRetention.SOURCE)
    annotation class CalcType
}
