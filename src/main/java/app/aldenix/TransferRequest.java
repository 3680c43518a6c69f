/*
 * Holds a transfer data type, a length and an int array, and writes them as a JSON object for a
 * request body.
 */
package app.aldenix;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferRequest implements Serializable {
    private int dataType;
    private int length;
    private int[] data;

    public TransferRequest(int dataType, int length, int[] data) {
        this.dataType = dataType;
        this.length = length;
        this.data = data;
    }

    /**
     * データを JSONObject へ変換する
     *
     * @return 生成したJSONObject
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        try {
            json.put("transfer_data_type", this.dataType);
            json.put("transfer_length", this.length);

            // The data key appears only for a non-empty array. A null array throws
            // NullPointerException, which the catch prints before the two scalar keys are
            // returned.
            if (this.data.length > 0) {
                JSONArray array = new JSONArray();
                for ( int val : data ) {
                    array.put(val);
                }
                json.put("data", array);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
