/*
 * Holds a color code and icon id and writes only the set ones into a JSON object.
 */
package app.aldenix;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ColorSetting implements Serializable {

    private String colorCode;
    private int iconId;

    public ColorSetting(String colorCode, int iconId)
    {
        this.colorCode=colorCode;
        this.iconId=iconId;
    }

    protected JSONObject toJson() {
        JSONObject jsonData = new JSONObject();
        try {
            // TextUtils.isEmpty is true for null or zero-length strings, so either omits
            // color_code.
            if (!TextUtils.isEmpty(colorCode)) {
                jsonData.put("color_code", this.colorCode);
            }


            // Only positive ids are written; 0, the int default, leaves icon_id out.
            if (iconId>0) {
                jsonData.put("icon_id", this.iconId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }
}
