package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import net.obsavan.android.data.source.local.entity.UserLocalEntity

/**
 * A user as the server sends it (home/user, verify, status); keys are the column names of the local
 * users table, the server id is "id".
 */
data class User(
    @SerializedName("automobile_type")
    val automobileType: String? = null,
    @SerializedName("id")
    val userId: Int = 0,
    @SerializedName("login")
    val loginName: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("profile_image_url")
    val profileImageUrl: String? = null,
    @SerializedName("cover_image_url")
    val coverImageUrl: String? = null,
    @SerializedName("profile_image_flag")
    val profileImageFlag: Int? = null,
    @SerializedName("cover_image_flag")
    val coverImageFlag: Int? = null,
    @SerializedName("currency_code")
    val currencyCode: String? = null,
    @SerializedName("diff")
    val diff: Int? = null,
    @SerializedName("prefix")
    val prefix: String? = null,
    @SerializedName("point")
    val point: Int? = null,
    @SerializedName("month")
    val month: Int? = null,
    @SerializedName("day")
    val day: Int? = null,
    @SerializedName("week")
    val week: Int? = null,
    @SerializedName("step")
    val step: Int? = null,
    @SerializedName("input_count")
    val inputCount: Int? = null,
    @SerializedName("day_count")
    val dayCount: Int? = null,
    @SerializedName("repeat_count")
    val repeatCount: Int? = null,
    @SerializedName("login_count")
    val loginCount: Int? = null,
    @SerializedName("account_flag")
    val accountFlag: Int? = null,
    @SerializedName("budget_flag")
    val budgetFlag: Int? = null,
    @SerializedName("charge")
    val charge: String? = null,
    @SerializedName("zaim_token")
    val zaimToken: String? = null,
    @SerializedName("zaim_token_secret")
    val zaimTokenSecret: String? = null,
    @SerializedName("twitter_token")
    val twitterToken: String? = null,
    @SerializedName("twitter_token_secret")
    val twitterTokenSecret: String? = null,
    @SerializedName("active")
    val active: Int? = null,
    @SerializedName("sync_modified")
    val syncModified: String? = null,
    @SerializedName("data_modified")
    val dataModified: String? = null,
    @SerializedName("modified")
    val modified: String? = null,
    @SerializedName("pc_flag")
    val pcFlag: Int? = null,
    @SerializedName("asset_flag")
    val assetFlag: Int? = null,
    @SerializedName("gender_id")
    val genderId: Int? = null,
    @SerializedName("job_id")
    val jobId: Int? = null,
    @SerializedName("family_id")
    val familyId: Int? = null,
    @SerializedName("city_id")
    val cityId: String? = null,
    @SerializedName("city")
    val city: String? = null,
    @SerializedName("prefecture")
    val prefecture: String? = null,
    @SerializedName("birth_date")
    val birthDate: String? = null,
    @SerializedName("house_type")
    val houseType: String? = null,
    @SerializedName("house_main_month_amount")
    val houseMainMonthAmount: Long? = null,
    @SerializedName("house_sub_month_amount")
    val houseSubMonthAmount: Long? = null,
    @SerializedName("previous_modified")
    val previousModified: String? = null,
    @SerializedName("created")
    val created: String? = null,
    @SerializedName("current_flag")
    val currentFlag: Int? = null,
    @SerializedName("profile_modified")
    val profileModified: String? = null,
    @SerializedName("news_email_flag")
    val newsEmailFlag: Int? = null,
    @SerializedName("point_alert_flag")
    val pointAlertFlag: Int? = null
) : Serializable {

    /**
     * The local row of this user; the local id is left for the database.
     */
    fun toLocalEntity(): UserLocalEntity = UserLocalEntity(
        null,
        automobileType,
        userId,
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
}
