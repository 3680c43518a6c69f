/*
 * Carries one user's profile, counters, flags and settings, and copies them between the stored row
 * and the server's record. The derived properties read raw flags and strings such as charge,
 * active, pointAlertFlag, currencyCode, budgetFlag and remoteId, so callers need not compare the
 * raw values themselves. toLocalEntity and fromLocalEntity pass every field by position in
 * constructor order. The server record reaches the model only through its own local-entity form,
 * so every source shares one null-handling path.
 */
package net.obsavan.android.data.model

import app.preferences.DateUtils
import java.io.Serializable
import net.obsavan.android.data.source.local.entity.UserLocalEntity
import net.obsavan.android.data.source.remote.entity.User
import org.joda.time.DateTime
import org.joda.time.Days

/**
 * The signed-in user (one row of the users table, or the server's copy).
 */
data class UserModel(
    var id: Int = 0,
    var automobileType: String? = null,
    var remoteId: Int = 0,
    var loginName: String? = null,
    var name: String? = null,
    var profileImageUrl: String? = null,
    var coverImageUrl: String? = null,
    var profileImageFlag: Int = 0,
    var coverImageFlag: Int = 0,
    var currencyCode: String? = null,
    var diff: Int = 0,
    var prefix: String? = null,
    var point: Int = 0,
    var month: Int = 0,
    var day: Int = 0,
    var week: Int = 0,
    var step: Int = 0,
    var inputCount: Int = 0,
    var dayCount: Int = 0,
    var repeatCount: Int = 0,
    var loginCount: Int = 0,
    var accountFlag: Int = 0,
    var budgetFlag: Int = 0,
    var charge: String? = null,
    var zaimToken: String? = null,
    var zaimTokenSecret: String? = null,
    var twitterToken: String? = null,
    var twitterTokenSecret: String? = null,
    var active: Int = 0,
    var syncModified: String? = null,
    var dataModified: String? = null,
    var modified: String? = null,
    var pcFlag: Int = 0,
    var assetFlag: Int = 0,
    var genderId: Int = 0,
    var jobId: Int = 0,
    var familyId: Int = 0,
    var cityId: String? = null,
    var city: String? = null,
    var prefecture: String? = null,
    var birthDate: String? = null,
    var houseType: String? = null,
    var houseMainMonthAmount: Long? = null,
    var houseSubMonthAmount: Long? = null,
    var previousModified: String? = null,
    var created: String? = null,
    var currentFlag: Int = 0,
    var profileModified: String? = null,
    var newsEmailFlag: Int = 0,
    var pointAlertFlag: Int = 0
) : Serializable {

    /** A paid plan is recorded as a non-empty charge. */
    val isPremium: Boolean
        get() = !charge.isNullOrEmpty()

    /** The mail address is not confirmed yet while the server keeps the user inactive. */
    val isUnauthorizedMail: Boolean
        get() = active == 0

    // Only exactly 1 counts as on. Any other value, including 2 or -1, reads as off.
    val isPointAlertOn: Boolean
        get() = pointAlertFlag == 1

    /** The household book is kept in yen. */
    val isYen: Boolean
        get() = currencyCode == "JPY"

    /** A record with no server id stands for no real user. */
    fun isInvalid(): Boolean = remoteId <= 0

    /** Whole days from the day of registration (created) to today; 0 on that day. */
    fun daysSinceRegistration(): Int {
        // The time of day is cut off at both ends, so the result counts calendar days in the
        // device's zone. For example, registering at 23:50 yesterday and asking at 00:10 today
        // gives 1, not 0.
        val registered = DateTime(DateUtils.parseToMillis(created)).withTimeAtStartOfDay()
        return Days.daysBetween(registered, DateTime.now().withTimeAtStartOfDay()).days
    }

    // The arguments are positional, so their order must match UserLocalEntity's constructor.
    // Adding or moving a field means making the same change there and in fromLocalEntity.
    // Otherwise values land in the wrong columns, and neighbours of the same type compile without
    // any error.
    fun toLocalEntity(): UserLocalEntity = UserLocalEntity(
        id,
        automobileType,
        remoteId,
        loginName,
        name,
        profileImageUrl,
        coverImageUrl,
        profileImageFlag,
        coverImageFlag,
        currencyCode,
        diff,
        prefix,
        point,
        month,
        day,
        week,
        step,
        inputCount,
        dayCount,
        repeatCount,
        loginCount,
        accountFlag,
        budgetFlag,
        charge,
        zaimToken,
        zaimTokenSecret,
        twitterToken,
        twitterTokenSecret,
        active,
        syncModified,
        dataModified,
        modified,
        pcFlag,
        assetFlag,
        genderId,
        jobId,
        familyId,
        cityId,
        city,
        prefecture,
        birthDate,
        houseType,
        houseMainMonthAmount,
        houseSubMonthAmount,
        previousModified,
        created,
        currentFlag,
        profileModified,
        newsEmailFlag,
        pointAlertFlag,
    )

    companion object {
        // Null numeric columns become 0, while nullable strings and the two house amounts pass
        // through as they are. A null remoteId gives 0, which isInvalid treats as no user. Like
        // toLocalEntity, this depends on the order of UserModel's constructor.
        @JvmStatic
        fun fromLocalEntity(entity: UserLocalEntity): UserModel = UserModel(
            entity.id ?: 0,
            entity.automobileType,
            entity.remoteId ?: 0,
            entity.loginName,
            entity.name,
            entity.profileImageUrl,
            entity.coverImageUrl,
            entity.profileImageFlag ?: 0,
            entity.coverImageFlag ?: 0,
            entity.currencyCode,
            entity.diff ?: 0,
            entity.prefix,
            entity.point ?: 0,
            entity.month ?: 0,
            entity.day ?: 0,
            entity.week ?: 0,
            entity.step ?: 0,
            entity.inputCount ?: 0,
            entity.dayCount ?: 0,
            entity.repeatCount ?: 0,
            entity.loginCount ?: 0,
            entity.accountFlag ?: 0,
            entity.budgetFlag ?: 0,
            entity.charge,
            entity.zaimToken,
            entity.zaimTokenSecret,
            entity.twitterToken,
            entity.twitterTokenSecret,
            entity.active ?: 0,
            entity.syncModified,
            entity.dataModified,
            entity.modified,
            entity.pcFlag ?: 0,
            entity.assetFlag ?: 0,
            entity.genderId ?: 0,
            entity.jobId ?: 0,
            entity.familyId ?: 0,
            entity.cityId,
            entity.city,
            entity.prefecture,
            entity.birthDate,
            entity.houseType,
            entity.houseMainMonthAmount,
            entity.houseSubMonthAmount,
            entity.previousModified,
            entity.created,
            entity.currentFlag ?: 0,
            entity.profileModified,
            entity.newsEmailFlag ?: 0,
            entity.pointAlertFlag ?: 0,
        )

        // Converts through User.toLocalEntity and then fromLocalEntity. The server record
        // therefore gets the same null fallbacks as a stored row.
        @JvmStatic
        fun fromRemoteEntity(entity: User): UserModel = fromLocalEntity(entity.toLocalEntity())
    }

    /** Budgets are kept per category (budgetFlag 1); 0 is one total budget, -1 none. */
    val isCategoryBudget: Boolean
        get() = budgetFlag > 0
}
