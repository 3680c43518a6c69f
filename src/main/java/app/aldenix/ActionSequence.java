package app.aldenix;

import java.io.Serializable;

import org.json.JSONObject;

/** One scanner control step of a scan request ("scanner_control"), sent as given. */
public class ActionSequence implements Serializable {
    private final String control;

    public ActionSequence(JSONObject control) {
        this.control = control.toString();
    }

    JSONObject toJson() {
        try {
            return new JSONObject(control);
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }
}
