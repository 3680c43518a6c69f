/*
 * Holds the last-update timestamp strings for each resource kind in a sync response, plus
 * timestamps for each share group. fromEntity copies the remote entity's syncInfo into a SyncModel
 * and rebuilds each share group as a ShareGroup. ShareGroup then works out effective timestamps:
 * allowedAccounts can push money, accounts and securities forward. The latest memberJoined of the
 * matching ShareGroupModel, supplied by the caller, can push categories, genres and places
 * forward. Timestamps are compared after DateUtils.parseDateTime, except when picking the latest
 * memberJoined, which uses plain string order.
 */
package net.obsavan.android.data.model

import java.io.Serializable
import net.obsavan.android.data.source.remote.entity.SyncRemoteEntity
import app.preferences.DateUtils

/**
 * Both this class and ShareGroup implement Serializable, so every field type here must stay
 * serializable for the object to be written out. The first twelve fields are var and the remaining
 * six are val.
 */
data class SyncModel(
        @JvmField
        var moneyUpdated: String,

        @JvmField
        var categoryUpdated: String,

        @JvmField
        var genreUpdated: String,

        @JvmField
        var budgetUpdated: String,

        @JvmField
        var accountUpdated: String,

        @JvmField
        var favoriteUpdated: String,

        @JvmField
        var placeUpdated: String,

        @JvmField
        var userUpdated: String,

        @JvmField
        var securityUpdate: String,

        @JvmField
        var courseUpdate: String,

        @JvmField
        var calendarDailyMemosUpdate: String,

        @JvmField
        var adsUpdate: String,

        @JvmField
        val accountGroupsUpdate: String,

        @JvmField
        val moneyTags: String,

        @JvmField
        val cashFlows: String,

        @JvmField
        val accountBills: String,

        @JvmField
        val accountWithdrawals: String,

        @JvmField
        val shareGroups: List<ShareGroup>
) : Serializable {
    companion object {
        /**
         * Arguments are passed by position, so their order must match the constructor; for
         * example, securityUpdated lands in securityUpdate and moneyTagsUpdated lands in
         * moneyTags. run makes syncInfo the receiver, so its members can be named bare.
         */
        internal fun fromEntity(entity: SyncRemoteEntity): SyncModel {
            entity.syncInfo.run {
                return SyncModel(moneyUpdated,
                        categoryUpdated,
                        genreUpdated,
                        budgetUpdated,
                        accountUpdated,
                        favoriteUpdated,
                        placeUpdated,
                        userUpdated,
                        securityUpdated,
                        courseUpdated,
                        calendarDailyMemosUpdated,
                        adsUpdated,
                        accountGroupsUpdated,
                        moneyTagsUpdated,
                        cashFlows,
                        accountBills,
                        accountWithdrawals,
                        shareGroups.map {
                            // Each remote share group is copied by named field; the raw strings
                            // are kept as they are and are only interpreted later by the getters.
                            ShareGroup(
                                    shareGroupId = it.shareGroupId,
                                    money = it.money,
                                    accounts = it.accounts,
                                    securities = it.securities,
                                    categories = it.categories,
                                    genres = it.genres,
                                    places = it.places,
                                    allowedAccounts = it.allowedAccounts)
                        }
                )
            }
        }
        /**
         * Snake-case key strings, one for each resource kind in this model, including
         * share_groups.
         */
        const val SERIALIZED_NAME_ACCOUNT = "accounts"
        const val SERIALIZED_NAME_ADS = "ads"
        const val SERIALIZED_NAME_BUDGET = "budgets"
        const val SERIALIZED_NAME_CALENDAR_DAILY_MEMOS = "calendar_daily_memos"
        const val SERIALIZED_NAME_CATEGORY = "categories"
        const val SERIALIZED_NAME_COURSES = "courses"
        const val SERIALIZED_NAME_FAVORITE = "favorites"
        const val SERIALIZED_NAME_GENRE = "genres"
        const val SERIALIZED_NAME_MONEY = "money"
        const val SERIALIZED_NAME_PLACE = "places"
        const val SERIALIZED_NAME_SECURITY = "securities"
        const val SERIALIZED_NAME_USER = "user"
        const val SERIALIZED_NAME_ACCOUNT_GROUPS = "account_groups"
        const val SERIALIZED_NAME_MONEY_TAGS = "money_tags"
        const val SERIALIZED_NAME_CASH_FLOWS = "cash_flows"
        const val SERIALIZED_NAME_ACCOUNT_WITHDRAWALS = "account_withdrawals"
        const val SERIALIZED_NAME_ACCOUNT_BILLS = "account_bills"
        const val SERIALIZED_NAME_SHARE_GROUP = "share_groups"
    }

    /**
     * Keeps the raw timestamps for one share group. The private fields are read only through the
     * getters below, which return an effective timestamp rather than the stored one.
     */
    data class ShareGroup(
            val shareGroupId: Long,

            private val money: String,

            private val accounts: String,

            private val securities: String,

            private val categories: String,

            private val genres: String,

            private val places: String,

            private val allowedAccounts: String
    ) : Serializable {

        /**
         * レコードの自分自身が参加したメンバーレコードの member_joined, lastUpdated のどっちか新しい方を返す。
         */
        private fun getUpdatedDate(fieldValue: String?, shareGroups: List<ShareGroupModel>): String {
            // A null or empty field means there is no timestamp, and "" is returned without
            // looking at the groups.
            if (fieldValue.isNullOrEmpty()) {
                return ""
            } else {
                // Picks the largest memberJoined across all members of the group whose id equals
                // shareGroupId, by string comparison. It stays null when no group matches or the
                // group has no members.
                var joinUpdated: String? = null
                shareGroups.find { it.id == this.shareGroupId }?.run {
                    members.forEach { member ->
                        if (joinUpdated == null || joinUpdated!! < member.memberJoined) {
                            joinUpdated = member.memberJoined
                        }
                    }
                    // When a join time exists, the later of the two parsed times wins, and on
                    // equal times joinUpdated is returned. Example: if the field parses to T1 and
                    // the latest join to a later T2, T2's string is returned.
                    if (!joinUpdated.isNullOrEmpty()) {
                        // joinUpdate と modified どっちが新しいの選んで新しい方を返す
                        return if (DateUtils.parseDateTime(fieldValue) > DateUtils.parseDateTime(joinUpdated!!)) {
                            fieldValue
                        } else {
                            joinUpdated!!
                        }
                    }
                }
                // Reached when no group matches, the group has no members, or the latest join is
                // empty; the field's own value is then returned unchanged.
                return fieldValue
            }
        }

        /**
         * レコードの自分自身が参加したメンバーレコードの member_joined の方が新しい場合にtrue指す。
         */
        private fun isNewerMemberJoined(shareGroups: List<ShareGroupModel>,
                                        /**
                                         * メンバーレコードになんとかってフィールドの最終更新日がかかれてますよ。
                                         * そのフィールド名を。  例: ShareGroup#categories
                                         */
                                        modifiedSelector: (ShareGroup) -> String?): Boolean {
            // Runs the same latest-memberJoined scan as getUpdatedDate, by string order over every
            // member of the matching group.
            var newMemberJoined: String? = null

            shareGroups.find { it.id == this.shareGroupId }?.run {
                members.forEach { member ->
                    if (newMemberJoined == null || newMemberJoined!! < member.memberJoined) {
                        newMemberJoined = member.memberJoined
                    }
                }
                if (newMemberJoined == null) {
                    return false
                }

                // The selector reads one stored field of this ShareGroup, and a null result gives
                // false. The comparison below counts equal times as newer, so a join at exactly
                // the modified time yields true.
                val modified = modifiedSelector(this@ShareGroup) ?: return false

                // member_joined が modified 以降なら true を返す
                return if (DateUtils.parseDateTime(newMemberJoined!!)
                        >= DateUtils.parseDateTime(modified)) {
                    true
                } else {
                    false
                }
            }
            // Also false when no share group has this id.
            return false
        }

        /**
         * money, accounts and securities share one rule. An empty field stays "", and an empty
         * allowedAccounts leaves the field as it is. Otherwise the later of the field and
         * allowedAccounts is returned, with allowedAccounts winning ties. Example: money at T1 and
         * allowedAccounts at a later T2 gives allowedAccounts.
         */
        fun getMoney(): String {
            if (money.isEmpty()) {
                return ""
            } else {
                val allow = allowedAccounts
                if (allow.isEmpty()) {
                    return money
                } else {
                    return if (DateUtils.parseDateTime(money) > DateUtils.parseDateTime(allow)) {
                        money
                    } else {
                        allow
                    }
                }
            }
        }

        /**
         * Applies the getMoney rule to accounts.
         */
        fun getAccounts(): String {
            if (accounts.isEmpty()) {
                return ""
            } else {
                val allow = allowedAccounts
                if (allow.isEmpty()) {
                    return accounts
                } else {
                    return if (DateUtils.parseDateTime(accounts) > DateUtils.parseDateTime(allow)) {
                        accounts
                    } else {
                        allow
                    }
                }
            }
        }

        /**
         * Applies the getMoney rule to securities.
         */
        fun getSecurities(): String {
            if (securities.isEmpty()) {
                return ""
            } else {
                val allow = allowedAccounts
                if (allow.isEmpty()) {
                    return securities
                } else {
                    return if (DateUtils.parseDateTime(securities) > DateUtils.parseDateTime(allow)) {
                        securities
                    } else {
                        allow
                    }
                }
            }
        }

        /**
         * Needs the caller's current ShareGroupModel list, because the result can move forward to
         * the latest member join in the group with this id.
         */
        fun getCategories(shareGroups: List<ShareGroupModel>): String {
            return this.getUpdatedDate(categories, shareGroups)
        }

        /**
         * Passes the categories property reference as the selector, so the check compares the
         * latest join against the stored categories time.
         */
        fun isNewerMemberJoinedCategories(shareGroups: List<ShareGroupModel>) =
                isNewerMemberJoined(shareGroups, ShareGroup::categories)

        /**
         * The genres counterpart of getCategories; it returns "" when genres is empty.
         */
        fun getGenres(shareGroups: List<ShareGroupModel>): String {
            return this.getUpdatedDate(genres, shareGroups)
        }

        /**
         * The genres counterpart of isNewerMemberJoinedCategories.
         */
        fun isNewerMemberJoinedGenres(shareGroups: List<ShareGroupModel>) =
                isNewerMemberJoined(shareGroups, ShareGroup::genres)

        /**
         * The places counterpart of getCategories; it returns "" when places is empty.
         */
        fun getPlaces(shareGroups: List<ShareGroupModel>): String {
            return this.getUpdatedDate(places, shareGroups)
        }

        /**
         * The places counterpart of isNewerMemberJoinedCategories.
         */
        fun isNewerMemberJoinedPlaces(shareGroups: List<ShareGroupModel>) =
                isNewerMemberJoined(shareGroups, ShareGroup::places)
    }
}
