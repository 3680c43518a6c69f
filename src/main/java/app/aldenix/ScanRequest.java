/*
 * Builds a JSON request object from its parts. toJson writes mode_select, set_window,
 * scanner_control and send, converting each list element through its own toJson; label and version
 * are stored but never written. A JSONException from any step makes toJson return null rather than
 * a partial object.
 */
package app.aldenix;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanRequest implements Serializable {

    /**
     * Raw lists: toJson casts their elements to ModePageList, ActionSequence and TransferRequest
     * respectively, so an element of another type throws ClassCastException, which is not caught.
     */
    private final ArrayList modeSelect;
    private final TransferWindowData setWindow;
    private final ArrayList scannerControl;
    private final ArrayList send;
    private final String label;
    private final int version;

    public ScanRequest(ArrayList modeSelect, TransferWindowData setWindow, ArrayList scannerControl, ArrayList send, String label, int version) {
        this.modeSelect = modeSelect;
        this.setWindow = setWindow;
        this.scannerControl = scannerControl;
        this.send = send;
        this.label = label;
        this.version = version;
    }
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArrayModeSelect = null;
        JSONObject jsonObjectSetWindow = null;
        JSONArray jsonArrayScanCtrl = null;
        JSONArray jsonArrayTransferRequest = null;
        try {
            // A non-null but empty modeSelect still writes "mode_select": [], whereas an empty
            // scannerControl or send leaves its key out.
            if (modeSelect != null) {
                jsonArrayModeSelect = new JSONArray();
                for (int i = 0; i < modeSelect.size(); i++) {
                    jsonArrayModeSelect.put(((ModePageList) modeSelect.get(i)).toJson());
                }
                jsonObject.put("mode_select", jsonArrayModeSelect);
            }
            // setWindow must not be null: it is used without a check, and set_window is always
            // written.
            jsonObjectSetWindow = setWindow.toJson();
            jsonObject.put("set_window", jsonObjectSetWindow);
            if (scannerControl != null && !scannerControl.isEmpty()) {

                jsonArrayScanCtrl = new JSONArray();
                for (int i = 0; i < scannerControl.size(); i++) {
                    jsonArrayScanCtrl.put(((ActionSequence) scannerControl.get(i)).toJson());
                }
                jsonObject.put("scanner_control", jsonArrayScanCtrl);
            }
            if (send != null && !send.isEmpty()) {
                jsonArrayTransferRequest = new JSONArray();
                for (int i = 0; i < send.size(); i++) {
                    jsonArrayTransferRequest.put(((TransferRequest) send.get(i)).toJson());
                }
                jsonObject.put("send", jsonArrayTransferRequest);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject;
    }
}
