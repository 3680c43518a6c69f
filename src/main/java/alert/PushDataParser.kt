/*
 * Reads fields from a push payload given as a string map. Integers come back as -1 when absent or
 * unparsable, and strings come back null when absent. Account fields come from a JSON object
 * stored as text under "acc", which each getter parses afresh. getAccountValueByType picks which
 * of those fields to read from a numeric type code.
 */
package alert

import org.json.JSONException
import org.json.JSONObject

class PushDataParser {

    private fun parseAccountS(data: Map<String, String>): Int {
        try {
            // A missing "acc" value returns -1 straight away. Malformed JSON, or a key that is
            // absent or not an integer, raises a JSONException and also gives -1.
            val acc = data["acc"] ?: return -1
            val accJson = JSONObject(acc)
            return accJson.getInt("s")
        } catch (e: JSONException) {
            return -1
        }
    }

    private fun parseAccountStatus(data: Map<String, String>): Int {
        try {
            val acc = data["acc"] ?: return -1
            val accJson = JSONObject(acc)
            return accJson.getInt("status")
        } catch (e: JSONException) {
            return -1
        }
    }

    private fun parseIntValue(data: Map<String, String>, key: String): Int {
        return try {
            // For example, "12" gives 12, while "1.5", "abc" or a missing key give -1. A payload
            // that sends "-1" looks the same as one where the key is absent.
            data[key]?.toInt() ?: -1
        } catch (e: NumberFormatException) {
            -1
        }
    }

    fun getAccountId(data: Map<String, String>): Int {
        try {
            val acc = data["acc"] ?: return -1
            val accJson = JSONObject(acc)
            return accJson.getInt("id")
        } catch (e: JSONException) {
            return -1
        }
    }

    fun getAccountFlag(data: Map<String, String>): Int {
        try {
            val acc = data["acc"] ?: return -1
            val accJson = JSONObject(acc)
            return accJson.getInt("is")
        } catch (e: JSONException) {
            return -1
        }
    }

    /**
     * Type 2 reads the "s" field and type 3 reads "status". Every other type gives -1 without
     * parsing "acc".
     */
    fun getAccountValueByType(type: Int, data: Map<String,String>): Int {
        return when (type) {
            2 -> parseAccountS(data)
            3 -> parseAccountStatus(data)
            else -> -1
        }
    }

    fun getDeepLinkUrl(data: Map<String, String>): String? {
        return data["deep_link_url"]
    }

    fun getMessage(data: Map<String, String>): String? {
        return data["message"]
    }

    fun getMode(data: Map<String, String>): Int {
        return parseIntValue(data, "mode")
    }

    fun getTitle(data: Map<String, String>, defaultTitle: String): String {
        // An empty title falls back to defaultTitle in the same way as a missing one, so the
        // non-null assertion below only runs on a non-empty value.
        return if (data["title"].isNullOrEmpty()) {
            defaultTitle
        } else {
            data["title"]!!
        }
    }

    fun getType(data: Map<String, String>): Int {
        return parseIntValue(data, "type")
    }

    fun getUserId(data: Map<String, String>): Int {
        return parseIntValue(data, "user_id")
    }

    /** The remote id of the category a record push names; -1 when there is none. */
    fun getCategoryRemoteId(data: Map<String, String>): Int {
        return parseIntValue(data, "category_id")
    }

    companion object {
        @JvmField
        val ACCOUNT_IDS = intArrayOf(1, 2, 3, 4, 5, 6)
        @JvmField
        val ACCOUNT_STATUSES = intArrayOf(1, 2, 3, 4, -1)
    }
}
