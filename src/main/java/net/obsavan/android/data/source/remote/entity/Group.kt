/*
 * Holds one group record read from JSON with Gson, where @SerializedName maps snake_case keys onto
 * camelCase properties and unannotated ones such as name and role use their own names.
 */
package net.obsavan.android.data.source.remote.entity

import com.google.gson.annotations.SerializedName

data class Group(
    val id: Long,
    @SerializedName("user_id")
    val userId: Long,
    val name: String,
    val role: String,
    @SerializedName("birth_date")
    val birthDate: String,
    @SerializedName("gender_id")
    val genderId: Int,
    @SerializedName("job_id")
    val jobId: Int,
    @SerializedName("income_month")
    val incomeMonth: Long,
    @SerializedName("income_bonus")
    val incomeBonus: Long,
    @SerializedName("profile_image_flag")
    val profileImageFlag: Int,
    @SerializedName("image_url")
    val imageUrl: String,
)
