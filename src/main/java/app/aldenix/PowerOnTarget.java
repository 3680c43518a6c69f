package app.aldenix;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** A host the scanner sends to when it powers on ("send_to" of a connector registration). */
public class PowerOnTarget implements Serializable {
    private final String localId;
    private final String address;

    public PowerOnTarget(String localId, String address) {
        this.localId = localId;
        this.address = address;
    }

    static JSONObject from(PowerOnTarget target) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("local_id", target.localId);
        json.put("address", target.address);
        return json;
    }
}
