/*
 * Holds a home popup's content, parsed from JSON by Gson using the snake_case keys in the
 * @SerializedName annotations. It also holds the three priority name constants.
 */
package net.obsavan.android.data.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HomePopupModel(
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("image_url")
    val imageUrl: String,
    @SerializedName("primary_button_title")
    val primaryButtonTitle: String,
    @SerializedName("start_date")
    val startDate: String,
    @SerializedName("end_date")
    val endDate: String,
    @SerializedName("only_free_user")
    val onlyFreeUser: Boolean
) : Serializable {

    companion object {
        const val HIGH_PRIORITY = "HIGH_PRIORITY"
        const val LOW_PRIORITY = "LOW_PRIORITY"
        const val AD_LOW_PRIORITY = "AD_LOW_PRIORITY"

        @JvmStatic
        fun fromJson(json: String): HomePopupModel {
            return Gson().fromJson(json, HomePopupModel::class.java)
        }
    }
}
