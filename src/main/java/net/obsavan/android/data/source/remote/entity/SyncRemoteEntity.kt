/*
 * Models a sync response that Gson fills by reflection, matching each field to its @SerializedName
 * key. The outer object holds the "sync" block plus a requested number. SyncInfo keeps one string
 * per data kind. It also holds a list of ShareGroup entries, each repeating a subset of those
 * kinds for a single group. Since Gson does not enforce Kotlin's non-null types, a key missing
 * from the JSON can leave a non-null property holding null.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

/**
 * The requested field has no annotation, so Gson reads it from the JSON key "requested", the
 * property name itself.
 */
data class SyncRemoteEntity(
    @SerializedName("sync")
    val syncInfo: SyncInfo,
    val requested: Long,
) {
  /**
   * 同期の情報
   */
  data class SyncInfo(
      @SerializedName("money")
      val moneyUpdated: String,
      @SerializedName("categories")
      val categoryUpdated: String,
      @SerializedName("genres")
      val genreUpdated: String,
      @SerializedName("budgets")
      val budgetUpdated: String,
      @SerializedName("accounts")
      val accountUpdated: String,
      @SerializedName("favorites")
      val favoriteUpdated: String,
      @SerializedName("places")
      val placeUpdated: String,
      @SerializedName("user")
      val userUpdated: String,
      @SerializedName("securities")
      val securityUpdated: String,
      @SerializedName("courses")
      val courseUpdated: String,
      @SerializedName("calendar_daily_memos")
      val calendarDailyMemosUpdated: String,
      @SerializedName("ads")
      val adsUpdated: String,
      @SerializedName("account_groups")
      val accountGroupsUpdated: String,
      @SerializedName("money_tags")
      val moneyTagsUpdated: String,
      @SerializedName("cash_flows")
      val cashFlows: String,
      @SerializedName("account_bills")
      val accountBills: String,
      @SerializedName("account_withdrawals")
      val accountWithdrawals: String,
      @SerializedName("share_groups")
      val shareGroups: List<ShareGroup>,
  )

  /**
   * Each entry is keyed by share_group_id and reuses the SyncInfo key names ("money", "accounts"
   * and others) for that group alone, adding allowed_accounts. An empty JSON array gives an empty
   * shareGroups list.
   */
  data class ShareGroup(
      @SerializedName("share_group_id")
      val shareGroupId: Long,
      @SerializedName("money")
      val money: String,
      @SerializedName("accounts")
      val accounts: String,
      @SerializedName("securities")
      val securities: String,
      @SerializedName("categories")
      val categories: String,
      @SerializedName("genres")
      val genres: String,
      @SerializedName("places")
      val places: String,
      @SerializedName("allowed_accounts")
      val allowedAccounts: String,
  )
}
