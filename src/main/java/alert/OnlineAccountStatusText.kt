/*
 * Turns an online account model's numeric status code, input status and linked website data into
 * display strings and yes/no state checks. The string methods map codes to string resources, some
 * of which append the model's notice text or embed an input-status message from
 * getInputStatusMessage. The boolean checks combine the website's ready flag with status and input
 * codes. The class holds no state, so each call reads only the model it is given.
 */
package alert

import android.content.Context
import android.text.TextUtils
import app.res.AppResourceIds
import com.google.gson.Gson
import net.obsavan.android.data.model.OnlineAccountModel
import net.obsavan.android.data.network.entity.OnlineAccountLoginForm

class OnlineAccountStatusText {

    private fun getInputStatusMessage(context: Context, onlineAccountModel: OnlineAccountModel): String {
        val inputStatus = onlineAccountModel.inputStatus

        // Only input statuses 1, 2 and 3 have a message; any other value yields an empty string.
        val resId = when (inputStatus) {
            1 -> AppResourceIds.ResourceIds2.input_status_one
            2 -> AppResourceIds.ResourceIds2.input_status_two
            3 -> AppResourceIds.ResourceIds2.input_status_three
            else -> null
        }

        return if (resId != null) context.getString(resId) else ""
    }

    fun getLastFetchedMessage(context: Context, onlineAccountModel: OnlineAccountModel): String {
        val statusCode = onlineAccountModel.statusCode
        var lastFetchedMessage: String
        // Codes 0, 1 and 2 count as connected and skip the last-fetched text entirely.
        if (statusCode == 0 ||
            statusCode == 1 ||
            statusCode == 2
        ) {
            lastFetchedMessage = context.getString(AppResourceIds.ResourceIds2.status_connected)
        } else if (TextUtils.isEmpty(onlineAccountModel.lastFetched)) {
            // With no last-fetched value, the generic failure text fills the format in place of a
            // date.
            lastFetchedMessage = String.format(
                context.getString(AppResourceIds.ResourceIds2.message_last_fetched_format_unknown),
                context.getString(AppResourceIds.ResourceIds2.generic_failure)
            )
        } else {
            lastFetchedMessage = String.format(
                context.getString(AppResourceIds.ResourceIds2.message_last_fetched_format_unknown),
                onlineAccountModel.getFormattedLastFetched(context.getString(AppResourceIds.ResourceIds2.date_format_mdyahmm))
            )
            // Gson returns null for a null JSON string, so a missing website or login form leaves
            // userAutoFetchConfigurable false.
            val loginForm =
                Gson().fromJson(onlineAccountModel.officialWebsite?.loginForm, OnlineAccountLoginForm::class.java)
            val userAutoFetchConfigurable = if (loginForm != null) loginForm.userAutoFetchConfigurable else false
            // The settings hint is appended only when the user has not turned auto fetch on (any
            // value other than 1) and the login form allows the user to configure it.
            if (onlineAccountModel.userAutoFetch != 1 && userAutoFetchConfigurable) {
                lastFetchedMessage = lastFetchedMessage + context.getString(AppResourceIds.ResourceIds2.error_tap_to_change_settings)
            }
        }
        return lastFetchedMessage
    }

    fun getStatusMessage(context: Context, onlineAccountModel: OnlineAccountModel): String {
        val status: String
        when (onlineAccountModel.statusCode) {
            0, 1, 2 -> status = ""
            3 -> status = context.getString(AppResourceIds.ResourceIds2.status_3_message)
            // For code 10, an autoFetch of 0 shows pending. Otherwise a non-zero user setting, or
            // a login form that is missing or not user-configurable, shows nothing. Only autoFetch
            // on, a user setting of 0 and a configurable form show pending.
            10 -> status = if (onlineAccountModel.autoFetch == 0) {
                context.getString(AppResourceIds.ResourceIds2.status_pending)
            } else if (onlineAccountModel.userAutoFetch != 0) {
                ""
            } else if (Gson().fromJson(
                    onlineAccountModel.officialWebsite?.loginForm,
                    OnlineAccountLoginForm::class.java
                )?.userAutoFetchConfigurable != true
            ) {
                ""
            } else {
                context.getString(AppResourceIds.ResourceIds2.status_pending)
            }

            20 -> status = context.getString(AppResourceIds.ResourceIds2.status_20_message)

            21, 26 -> status =
                context.getString(AppResourceIds.ResourceIds2.status_21_26_prefix) + onlineAccountModel.notice

            // Codes 22 and 30 embed the input-status message as a format argument, which is empty
            // when inputStatus is not 1 to 3.
            22 -> status =
                context.getString(AppResourceIds.ResourceIds2.status_22_format, getInputStatusMessage(context, onlineAccountModel))

            23, 24 -> status =
                context.getString(AppResourceIds.ResourceIds2.status_23_24_prefix) + onlineAccountModel.notice

            25 -> status = context.getString(AppResourceIds.ResourceIds2.status_25_message)
            27 -> status = context.getString(AppResourceIds.ResourceIds2.status_27_message)

            28 -> status =
                context.getString(AppResourceIds.ResourceIds2.status_28_prefix) + onlineAccountModel.notice

            30 -> status =
                context.getString(AppResourceIds.ResourceIds2.status_30_format, getInputStatusMessage(context, onlineAccountModel))

            else -> status = context.getString(AppResourceIds.ResourceIds2.status_default_message)
        }
        return status
    }

    fun getSiteName(context: Context, onlineAccountModel: OnlineAccountModel): String {
        val website = onlineAccountModel.officialWebsite
        val siteName: String? = website?.name
        return if (siteName == null) {
            ""
        } else if (onlineAccountModel.autoFetch == 0) {
            // When auto fetch is off (0), a fixed string resource is prefixed to the site name; a
            // missing website or name gives an empty string.
            context.getString(AppResourceIds.ResourceIds2.ego_missing_timing_interpretation) + siteName
        } else siteName
    }

    fun isConnected(onlineAccountModel: OnlineAccountModel): Boolean {
        val website = onlineAccountModel.officialWebsite
        return (website != null) &&
               (website.ready == 1) &&
               (onlineAccountModel.statusCode == 10)
    }

    fun needsUserAction(onlineAccountModel: OnlineAccountModel): Boolean {
        val statusCode = onlineAccountModel.statusCode
        val website = onlineAccountModel.officialWebsite
        // True only for codes 20 to 29 except 22, 23 and 27, with no input pending; for example 21
        // or 28 give true, while 22 or 30 give false.
        return (website != null) &&
               (website.ready == 1) &&
               (onlineAccountModel.inputStatus < 1) &&
               (statusCode >= 20) &&
               (statusCode != 22) &&
               (statusCode != 23) &&
               (statusCode != 27) &&
               (statusCode < 30)
    }

    fun isPending(onlineAccountModel: OnlineAccountModel): Boolean {
        val statusCode = onlineAccountModel.statusCode
        val website = onlineAccountModel.officialWebsite
        // With a ready website and no pending input, this is true for codes below 10 except 3, for
        // example 0, 1 and 2.
        return (website != null) &&
               (website.ready == 1) &&
               (onlineAccountModel.inputStatus < 1) &&
               (statusCode < 10) &&
               (statusCode != 3)
    }

    fun isInputRequired(onlineAccountModel: OnlineAccountModel): Boolean {
        val inputStatus = onlineAccountModel.inputStatus
        return (inputStatus == 1) ||
               (inputStatus == 2) ||
               (inputStatus == 3)
    }

    fun isNotReady(onlineAccountModel: OnlineAccountModel): Boolean {
        val website = onlineAccountModel.officialWebsite
        // A ready value of 0 or below counts as not ready; with no website at all the result is
        // false, not true.
        return (website != null) && (website.ready <= 0)
    }

    fun isUpdateRequired(onlineAccountModel: OnlineAccountModel): Boolean {
        val website = onlineAccountModel.officialWebsite
        return (website != null) &&
               (website.ready == 1) &&
               (onlineAccountModel.statusCode == 25)
    }

    fun isLoginRequired(onlineAccountModel: OnlineAccountModel): Boolean {
        val website = onlineAccountModel.officialWebsite
        if ( (website != null) && (website.ready == 1) ) {

            // Any input status of 1 or more requires login whatever the status code; otherwise
            // only the listed codes do. For example, inputStatus 0 with code 21 gives true and
            // with code 20 gives false.
            return when (onlineAccountModel.inputStatus >= 1) {
                true -> true
                else -> when (onlineAccountModel.statusCode) {
                    3, 21, 22, 23, 27, 30 -> true
                    else -> false
                }
            }
        }
        return false
    }

    companion object

}
