package app.json

import org.json.JSONException
import org.json.JSONObject

object JsonUtils {
    @Throws(JSONException::class)
    fun putString(target: JSONObject, key: String, value: String?): JSONObject {
        // A null or empty value adds no key and returns the target unchanged, so calls can still be
        // chained.
        return if (value.isNullOrEmpty()) {
            target
        } else {
            target.put(key, value)
        }
    }
}
