/*
 * Record of a token refresh attempt that round-trips through JSON, with its start time stored as
 * epoch milliseconds.
 */
package net.obsavan.android.data.model

import org.joda.time.DateTime
import org.json.JSONException
import org.json.JSONObject

data class TokenRefreshLog(val id: String, val startedAt: DateTime, val trace: String) {
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("id", id)
        json.put("startedAt", startedAt.millis)
        json.put("trace", trace)
        return json
    }

    companion object {
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): TokenRefreshLog {
            val id = json.getString("id")
            // Rebuilds the instant from milliseconds in the default time zone; a missing key makes
            // getString or getLong throw JSONException.
            val startedAt = DateTime(json.getLong("startedAt"))
            val trace = json.getString("trace")
            return TokenRefreshLog(id, startedAt, trace)
        }
    }
}
