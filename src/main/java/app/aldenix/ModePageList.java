/*
 * Holds a parameter list length and an array of mode page numbers, and writes them as a JSON
 * object for a POST body.
 */
package app.aldenix;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * POST体 要求されたモードページ
 */
public class ModePageList implements Serializable {

    private final int parameterListLength;
    private final int[] modePages;

    /**
     * リクエストコンストラクタ
     *
     * @param parameterListLength パラメータ設定リスト長
     * @param modePages モードページ
     */
    public ModePageList(int parameterListLength, int[] modePages) {
        this.parameterListLength = parameterListLength;
        // The array is kept by reference, so later changes to it appear in toJson output.
        this.modePages = modePages;
    }

    /**
     * データを JSONObject に変換する
     *
     * @return 生成したJSONObject
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        try {
            json.put("parameter_list_length", this.parameterListLength);

            // An empty array omits mode_page, leaving only parameter_list_length. A null array
            // throws NullPointerException, which the catch below prints before the same object is
            // returned.
            if (this.modePages.length > 0) {
                JSONArray array = new JSONArray();
                for ( int val : modePages ) {
                    array.put(val);
                }
                json.put("mode_page", array);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
