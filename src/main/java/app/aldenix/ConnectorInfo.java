/*
 * Holds one connector's description and turns it into the JSON object for a POST body. The
 * constructor wraps the local and account ids in a ConnectorAccount. toJson writes version,
 * connector_id, interface and application_type every time. It adds each other key only when its
 * value is set: strings when non-empty, ints when not -9999, and nested objects when non-null.
 */
package app.aldenix;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST体 コネクタ情報
 */
public class ConnectorInfo implements Serializable {

    private int version;
    private ConnectorAccount connector;
    private ColorParametersWrapper iconInfo;
    private int interfaceType;
    private int applicationType;
    private String applicationTypeOption;
    private int functionType;
    private int functionDetail;
    private String connectorName;
    private String deviceName;
    private NetworkAddress addressInfo;

    public ConnectorInfo(int version, String localId, String accountId, ColorParametersWrapper iconInfo, int interfaceType,
                         int applicationType, String applicationTypeOption, int functionType, int functionDetail,
                         String connectorName, String deviceName, Payload payload, NetworkAddress addressInfo) {
        this.version = version;
        // Both ids end up inside the nested connector_id object rather than at the top level.
        this.connector = new ConnectorAccount(localId, accountId);
        this.iconInfo = iconInfo;
        this.interfaceType = interfaceType;
        this.applicationType = applicationType;
        this.applicationTypeOption = applicationTypeOption;
        this.functionType = functionType;
        this.functionDetail = functionDetail;
        this.connectorName = connectorName;
        this.deviceName = deviceName;
        this.addressInfo = addressInfo;
    }

    /**
     *  データを JSONObject に変換する
     *
     * @return 生成したJSONObject
     */
    public JSONObject toJson() {

        JSONObject json = new JSONObject();
        try {

            json.put("version", this.version);
            json.put("connector_id", this.connector.toJson());

            if(this.iconInfo != null) {
                json.put("icon_info", this.iconInfo.toJson());  // MEMO: コネクタアイコン情報
            }

            json.put("interface", this.interfaceType);
            json.put("application_type", this.applicationType);

            // TextUtils.isEmpty is true for null and for an empty string, so either one leaves the
            // key out.
            if(TextUtils.isEmpty(this.applicationTypeOption) == false ) {
                json.put("application_type_option", this.applicationTypeOption);
            }

            // -9999 means not set: a functionType of -9999 writes no function_type key, while 0
            // writes function_type 0. functionDetail below follows the same rule.
            if(this.functionType != -9999 ) {
                json.put("function_type", this.functionType);
            }
            if(TextUtils.isEmpty(this.connectorName) == false ) {
                json.put("connector_name", this.connectorName);
            }
            if(this.functionDetail != -9999 ) {
                json.put("function_detail", this.functionDetail);
            }
            if(TextUtils.isEmpty(this.deviceName) == false ) {
                json.put("device_name", this.deviceName);
            }

            if(this.addressInfo != null) {
                json.put("address_info", this.addressInfo.toJson());  // MEMO: アドレス情報
            }

            return json;

        } catch (JSONException e) {
            // On a JSONException the whole result is null, not the part built so far;
            // ConnectorAccount.toJson instead returns its partial object.
            e.printStackTrace();
            return null;
        }
    }

    public static class ConnectorAccount {
        private final String localId;
        private final String accountId;

        public ConnectorAccount(String localId, String accountId) {
            this.localId = localId;
            this.accountId = accountId;
        }

        /**
         * データを JSONObject に変換する
         *
         * @return 生成したJSONObject
         */
        public JSONObject toJson() {

            JSONObject json = new JSONObject();
            try {

                // org.json's put removes the key when the value is null, so a null localId leaves
                // local_id out.
                json.put("local_id", this.localId);

                if(TextUtils.isEmpty(this.accountId) == false ) {
                    json.put("account_id", this.accountId);
                }

                return json;

            } catch (Exception e) {
                e.printStackTrace();
                return json;
            }
        }
    }
}
