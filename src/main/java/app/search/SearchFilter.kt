/*
 * Carries a set of search criteria and moves it to and from an Android Bundle under fixed string
 * keys. Each field has an unset value (null, empty, -1 or Long.MAX_VALUE), and only set fields are
 * written. fillBundle updates a bundle in place and removes the keys of unset fields, toBundle
 * builds a new bundle, and fromBundle reads the keys back, giving each missing key its field's
 * unset value.
 */
package app.search

import android.os.Bundle

/**
 * Unset values are null for the nullable fields, empty for itemName, memo and placeUid, -1 for
 * aggregateFlag, Long.MAX_VALUE for both limits and false for the flags; order defaults to 0,
 * though the bundle code treats -1 as unset.
 */
data class SearchFilter(
    val startDate: String? = null,
    val endDate: String? = null,
    val mode: String? = null,
    val categoryId: Long? = null,
    val genreId: Long? = null,
    val itemName: String = "",
    val memo: String = "",
    val fromAccountId: Long? = null,
    val toAccountId: Long? = null,
    val placeUid: List<String> = emptyList(),
    val originalPlaceUid: String? = null,
    val originalPlaceName: String? = null,
    val aggregateFlag: Int = -1,
    val lowerLimitAmount: Long = Long.MAX_VALUE,
    val upperLimitAmount: Long = Long.MAX_VALUE,
    val hasImage: Boolean = false,
    val onlineHistory: Boolean = false,
    val order: Int = 0
) {
    /**
     * Writes into the caller's bundle and returns that same instance; the remove branches clear
     * keys left by an earlier filter, so a field cleared here also disappears from a reused
     * bundle.
     */
    fun fillBundle(bundle: Bundle): Bundle {
        // An empty string counts as unset, so "" is removed rather than stored and reads back as
        // null.
        if (! startDate.isNullOrEmpty()) {
            bundle.putString("start_date", startDate)
        } else {
            bundle.remove("start_date")
        }

        if (! endDate.isNullOrEmpty()) {
            bundle.putString("end_date", endDate)
        } else {
            bundle.remove("end_date")
        }

        if (! mode.isNullOrEmpty()) {
            bundle.putString("mode", mode)
        } else {
            bundle.remove("mode")
        }

        // Stored only when non-null; fromBundle checks key presence to tell a stored 0 from a
        // missing id.
        if (categoryId != null) {
            bundle.putLong("category_id", categoryId)
        } else {
            bundle.remove("category_id")
        }

        if (genreId != null) {
            bundle.putLong("genre_id", genreId)
        } else {
            bundle.remove("genre_id")
        }

        if (itemName.isNotEmpty()) {
            bundle.putString("name", itemName)
        } else {
            bundle.remove("name")
        }

        if (memo.isNotEmpty()) {
            bundle.putString("comment", memo)
        } else {
            bundle.remove("comment")
        }

        if (fromAccountId != null) {
            bundle.putLong("from_account_id", fromAccountId)
        } else {
            bundle.remove("from_account_id")
        }

        if (toAccountId != null) {
            bundle.putLong("to_account_id", toAccountId)
        } else {
            bundle.remove("to_account_id")
        }

        if (placeUid.isNotEmpty()) {
            // putStringArrayList takes an ArrayList, so the list is copied into one; an empty list
            // writes no key.
            bundle.putStringArrayList("place_uid", ArrayList(placeUid))
        } else {
            bundle.remove("place_uid")
        }

        if (! originalPlaceUid.isNullOrEmpty()) {
            bundle.putString("key_original_place_uid", originalPlaceUid)
        } else {
            bundle.remove("key_original_place_uid")
        }

        if (! originalPlaceName.isNullOrEmpty()) {
            bundle.putString("key_original_place_name", originalPlaceName)
        } else {
            bundle.remove("key_original_place_name")
        }

        // -1 means no aggregate filter; any other value, including 0, is written.
        if (aggregateFlag != -1) {
            bundle.putInt("aggregate_flag", aggregateFlag)
        } else {
            bundle.remove("aggregate_flag")
        }

        // Long.MAX_VALUE means no bound: a lower limit of 500 is written as 500, while the default
        // leaves the key absent and fromBundle restores MAX_VALUE.
        if (lowerLimitAmount != Long.MAX_VALUE) {
            bundle.putLong("lower_limit_amount", lowerLimitAmount)
        } else {
            bundle.remove("lower_limit_amount")
        }

        if (upperLimitAmount != Long.MAX_VALUE) {
            bundle.putLong("upper_limit_amount", upperLimitAmount)
        } else {
            bundle.remove("upper_limit_amount")
        }

        // Only true is stored; a missing key reads back as false.
        if (hasImage) {
            bundle.putBoolean("photo_flag", true)
        } else {
            bundle.remove("photo_flag")
        }

        // The flag is stored as the Long 1, not a Boolean, and fromBundle compares it with 1L, so
        // any other stored value reads as false.
        if (onlineHistory) {
            bundle.putLong("asset_flag", 1)
        } else {
            bundle.remove("asset_flag")
        }

        // Since the default order is 0, not -1, a default filter still writes order 0, while a
        // bundle without the key gives -1 in fromBundle.
        if (order != -1) {
            bundle.putInt("order", order)
        } else {
            bundle.remove("order")
        }

        return bundle
    }

    /**
     * Same key rules as fillBundle, but on a fresh bundle, so no stale keys need removing.
     */
    fun toBundle(): Bundle {
        val bundle = Bundle()

        if (! startDate.isNullOrEmpty()) {
            bundle.putString("start_date", startDate)
        }

        if (! endDate.isNullOrEmpty()) {
            bundle.putString("end_date", endDate)
        }

        if (! mode.isNullOrEmpty()) {
            bundle.putString("mode", mode)
        }

        if (categoryId != null) {
            bundle.putLong("category_id", categoryId)
        }

        if (genreId != null) {
            bundle.putLong("genre_id", genreId)
        }

        if (itemName.isNotEmpty()) {
            bundle.putString("name", itemName)
        }

        if (memo.isNotEmpty()) {
            bundle.putString("comment", memo)
        }

        if (fromAccountId != null) {
            bundle.putLong("from_account_id", fromAccountId)
        }

        if (toAccountId != null) {
            bundle.putLong("to_account_id", toAccountId)
        }

        if (placeUid.isNotEmpty()) {
            bundle.putStringArrayList("place_uid", ArrayList(placeUid))
        }

        if (! originalPlaceUid.isNullOrEmpty()) {
            bundle.putString("key_original_place_uid", originalPlaceUid)
        }

        if (! originalPlaceName.isNullOrEmpty()) {
            bundle.putString("key_original_place_name", originalPlaceName)
        }

        if (aggregateFlag != -1) {
            bundle.putInt("aggregate_flag", aggregateFlag)
        }

        if (lowerLimitAmount != Long.MAX_VALUE) {
            bundle.putLong("lower_limit_amount", lowerLimitAmount)
        }

        if (upperLimitAmount != Long.MAX_VALUE) {
            bundle.putLong("upper_limit_amount", upperLimitAmount)
        }

        if (hasImage) {
            bundle.putBoolean("photo_flag", true)
        }

        if (onlineHistory) {
            bundle.putLong("asset_flag", 1)
        }

        if (order != -1) {
            bundle.putInt("order", order)
        }

        return bundle
    }

    companion object {
        /**
         * Rebuilds a filter from keys written by fillBundle or toBundle, with each field's unset
         * value as the default for a missing key.
         */
        fun fromBundle(bundle: Bundle): SearchFilter {
            // Bundle.getLong returns 0 for a missing key, so presence is checked first to return
            // null instead.
            fun getOptionalLong(key: String): Long? {
                return if (bundle.containsKey(key)) {
                    bundle.getLong(key)
                } else {
                    null
                }
            }

            return SearchFilter(
                startDate = bundle.getString("start_date"),
                endDate = bundle.getString("end_date"),
                mode = bundle.getString("mode"),
                categoryId = getOptionalLong("category_id"),
                genreId = getOptionalLong("genre_id"),
                itemName = bundle.getString("name", ""),
                memo = bundle.getString("comment", ""),
                fromAccountId = getOptionalLong("from_account_id"),
                toAccountId = getOptionalLong("to_account_id"),
                placeUid = bundle.getStringArrayList("place_uid") ?: emptyList(),
                originalPlaceUid = bundle.getString("key_original_place_uid"),
                originalPlaceName = bundle.getString("key_original_place_name"),
                aggregateFlag = bundle.getInt("aggregate_flag", -1),
                lowerLimitAmount = bundle.getLong("lower_limit_amount", Long.MAX_VALUE),
                upperLimitAmount = bundle.getLong("upper_limit_amount", Long.MAX_VALUE),
                hasImage = bundle.getBoolean("photo_flag", false),
                onlineHistory = bundle.getLong("asset_flag") == 1L,
                order = bundle.getInt("order", -1)
            )
        }
    }
}
