package app.json

import org.json.JSONException
import org.json.JSONObject

object JsonUtils {
    @Throws(JSONException::class)
    fun putIfNotEmpty(target: JSONObject, key: String, value: String): JSONObject {
        // An empty value adds no key and returns the target unchanged, so calls can still be
        // chained.
        return if (value.isEmpty()) {
            target
        } else {
            target.put(key, value)
        }
    }
}
