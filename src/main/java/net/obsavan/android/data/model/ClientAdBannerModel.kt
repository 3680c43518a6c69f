/*
 * Holds a client ad banner read from JSON by Gson and decides whether it should be shown now.
 * fromJson builds the model, then isNeedShow requires all four fields, turns the start and end
 * numbers into instants, and compares them with the current time and with the stored time the
 * banner was last closed.
 */
package net.obsavan.android.data.model

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import app.preferences.DateUtils
import app.repository.provider.StorageSettingRepositoryProvider
import org.joda.time.DateTime

data class ClientAdBannerModel(
    @SerializedName("image_url") @JvmField var imageUrl: String? = null,
    @SerializedName("destination_url") @JvmField var destinationUrl: String? = null,
    @SerializedName("start_date") @JvmField var startDate: Long? = null,
    @SerializedName("end_date") @JvmField var endDate: Long? = null
) {

    fun isNeedShow(context: Context): Boolean {
        // If any field is missing, the method skips the checks and returns false.
        if (imageUrl != null && destinationUrl != null && startDate != null && endDate != null) {
            try {
                // The Long holds its digits in yyyyMMddHHmm order, so its decimal text is parsed
                // with that pattern into millis for DateTime.
                val startDate = DateUtils.parseMillis(startDate.toString(), "yyyyMMddHHmm")
                val endDate = DateUtils.parseMillis(endDate.toString(), "yyyyMMddHHmm")

                val userSettingRepositoryProvider = StorageSettingRepositoryProvider.get(context)

                // This stored value is read as a time, so a close at or after the campaign start
                // keeps the banner hidden.
                val clientAdBannerOnlineAccountSettingClosed =
                        userSettingRepositoryProvider.getClientAdBannerOnlineAccountSettingClosed()

                // Shown only inside the campaign period and if not closed since the campaign started
                if (DateTime(startDate).isBeforeNow
                    && DateTime(endDate).isAfterNow
                    && DateTime(clientAdBannerOnlineAccountSettingClosed).isBefore(startDate)) {
                    return true
                }
            } catch (e: Exception) {
                // Any parse or storage failure is recorded and the method falls through to return
                // false.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
        return false
    }

    companion object {
        const val MAX_IMAGE_WIDTH_DP = 382

        @JvmStatic
        fun fromJson(json: String?): ClientAdBannerModel? {
            try {
                // Malformed JSON returns null instead of throwing.
                return Gson().fromJson(json, ClientAdBannerModel::class.java)
            } catch (e: JsonSyntaxException) {
                return null
            }

        }
    }
}
