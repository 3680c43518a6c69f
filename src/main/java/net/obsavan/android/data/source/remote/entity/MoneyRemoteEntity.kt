/*
 * Holds a server response of money records parsed by Gson and converts each record into a local
 * database entity. The outer class pairs the list read from the JSON key "money" with a requested
 * value. Each Money keeps the wire field names through SerializedName, and toLocalEntity reshapes
 * one record for storage.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName
import app.preferences.DateUtils
import net.obsavan.android.data.source.local.entity.MoneyLocalEntity

data class MoneyRemoteEntity(
    @SerializedName("money")
    val moneys: List<Money>,
    val requested: Long
) {
  /**
   * Every parameter has a default, so Kotlin generates a no-argument constructor. Keys missing
   * from the JSON then leave ids and flags at 0 and text fields at null.
   */
  data class Money(
      val id: Long = 0,

      @SerializedName("user_id")
      val userId: Long = 0,

      @SerializedName("date")
      val date: String? = null,

      val mode: String? = null,

      @SerializedName("category_id")
      val categoryId: Long = 0,

      @SerializedName("genre_id")
      val genreId: Long = 0,

      @SerializedName("to_account_id")
      val toAccountId: Long = 0,

      @SerializedName("from_account_id")
      val fromAccountId: Long = 0,

      @SerializedName("place_uid")
      val placeId: String? = null,

      @SerializedName("place")
      val placeName: String? = null,

      @SerializedName("tel")
      val telephone: String? = null,

      @SerializedName("receipt_id")
      val receiptId: Long = 0,

      @SerializedName("repeat_id")
      val repeatId: Long = 0,

      val amount: Long = 0,

      val comment: String? = null,

      val active: Int = 0,

      @SerializedName("modified")
      val lastModified: String? = null,

      val created: String? = null,

      @SerializedName("currency_code")
      val currencyCode: String? = null,

      @SerializedName("original_amount")
      val originalAmount: Long = 0,

      @SerializedName("name")
      val productName: String? = null,

      @SerializedName("asset_flag")
      val assetFlag: Int = 0,

      @SerializedName("calc_flag")
      val calcFlag: Int = 0,

      @SerializedName("image_url")
      val imageUrl: String? = null,

      @SerializedName("image_urls")
      val imageUrls: List<String>? = null,

      val hash: String? = null,

      val hh: Int = 0,

      @SerializedName("original_money_ids")
      val originalMoneyIds: List<Long>? = null
  ) {
    // Builds one MoneyLocalEntity per record. The server id goes into remoteId, the date string
    // goes through DateUtils, and sync is fixed at 1.
    fun toLocalEntity(): MoneyLocalEntity {
      // Lists are stored as comma-joined strings. For example, imageUrls ["a", "", "b"] drops the
      // empty entry and becomes "a,b", and originalMoneyIds [3, 7] becomes "3,7". A null list
      // stays null, and an empty list becomes an empty string.
      return MoneyLocalEntity(
          remoteId = id,
          userId = userId,
          date = DateUtils.convertShortStringToTime(date),
          mode = mode,
          categoryId = categoryId,
          genreId = genreId,
          toAccountId = toAccountId,
          fromAccountId = fromAccountId,
          repeatId = repeatId,
          receiptId = receiptId,
          placeUid = placeId,
          place = placeName,
          telephone = telephone,
          amount = amount,
          originalAmount = originalAmount,
          name = productName,
          comment = comment,
          hh = hh,
          hash = hash,
          calcFlag = calcFlag,
          assetFlag = assetFlag,
          imageUrl = imageUrl,
          imageUrls = imageUrls?.filter { it.isNotEmpty() }?.joinToString(","),
          currencyCode = currencyCode,
          active = active,
          sync = 1,
          modified = lastModified,
          created = created,
          originalMoneyIds = originalMoneyIds?.joinToString(",")
      )
    }
  }

}
