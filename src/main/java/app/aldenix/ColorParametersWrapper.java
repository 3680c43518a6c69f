/*
 * Wraps a ColorSetting and nests its JSON under the "local" key; a null setting yields an empty
 * object.
 */
package app.aldenix;

import com.velralio.pfu.mobile.device.IrisDeviceControl;

import java.io.Serializable;

import org.json.JSONObject;

public class ColorParametersWrapper implements Serializable {

    private ColorSetting colorSetting;

    public ColorParametersWrapper(IrisDeviceControl device,ColorSetting colorSetting){
        this.colorSetting = colorSetting;
    }

    protected JSONObject toJson() {
        JSONObject jsonData = new JSONObject();
        try {
            // ColorSetting.toJson catches its own exceptions, so this catch guards only the put.
            if (colorSetting!=null) {
                jsonData.put("local", colorSetting.toJson());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }
}
