/*
 * Wraps an array of values and converts it to a JSONArray in the same order; TransferWindowData
 * uses it for each window descriptor block.
 */
package app.aldenix;

import java.io.Serializable;

import org.json.JSONArray;

public class Parameters implements Serializable {
    private final Object[] values;

    /**
     * Parameters constructor
     *
     * @param values object array values
     */
    public Parameters(final Object[] values) {
        // The array reference is stored as given, not copied.
        this.values = values;
    }

    /**
     * Returns JSONArray object
     */
    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (Object value : values) {
            jsonArray.put(value);
        }
        return jsonArray;
    }
}
