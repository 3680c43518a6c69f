/*
 * Stand-in for the receipt library's registration client (not served by Maven, not in the tree).
 * Written from its callers (RegisterReceiptWorker, RegisterReceiptIntentService): it registers a
 * read receipt with the app's server (the backend stand-in), POST home/receipt with the receipt's
 * date, telephone, total, store and items and the users it is registered for, and answers from
 * what the server stored: 0 (registered) when the server gives the receipt back with an id,
 * NOT_REGISTERED otherwise, which the callers log and then finish as usual. The images stay on
 * the device.
 */
package jp.co.torvora.receipt.analyzer;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.zaim.ApiFactory;
import jp.co.torvora.receipt.data.ItemInfo;
import jp.co.torvora.receipt.data.ReceiptImage;
import jp.co.torvora.receipt.data.ReceiptInfo;
import kotlin.jvm.JvmClassMappingKt;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class AnalyzeManager {

    /** The result the callers read as "not registered". */
    public static final int NOT_REGISTERED = -1;

    private static final AnalyzeManager INSTANCE = new AnalyzeManager();

    /** The registration endpoint of the app's server. */
    public interface ReceiptRegisterApi {
        @FormUrlEncoded
        @POST("home/receipt")
        Call<Map<String, Object>> register(@FieldMap Map<String, String> fields);
    }

    public static AnalyzeManager getInstance() {
        return INSTANCE;
    }

    public int receiptRegist(Context context, ReceiptInfo receiptInfo, ReceiptImage receiptImage, String[] userIds) {
        Map<String, String> fields = new HashMap<>();
        fields.put("date", receiptInfo.getDateString(0));
        fields.put("tel", receiptInfo.getTel() == null ? "" : receiptInfo.getTel());
        fields.put("total", String.valueOf(receiptInfo.getTotal()));
        if (receiptInfo.getStore() != null && receiptInfo.getStore().getStoreName() != null) {
            fields.put("store", receiptInfo.getStore().getStoreName());
        }
        ItemInfo[] items = receiptInfo.getItems();
        int count = items == null ? 0 : items.length;
        fields.put("item_count", String.valueOf(count));
        for (int i = 0; i < count; i++) {
            fields.put("item_name_" + i, items[i].getName() == null ? "" : items[i].getName());
            fields.put("item_price_" + i, String.valueOf(items[i].getPrice()));
        }
        StringBuilder users = new StringBuilder();
        if (userIds != null) {
            for (String userId : userIds) {
                if (userId == null) continue;
                if (users.length() > 0) users.append(',');
                users.append(userId);
            }
        }
        fields.put("user_ids", users.toString());
        fields.put("image_count", String.valueOf(receiptImage == null ? 0 : receiptImage.getImageNum()));
        try {
            Response<Map<String, Object>> response = ApiFactory.get(context)
                    .createApi(JvmClassMappingKt.getKotlinClass(ReceiptRegisterApi.class))
                    .register(fields)
                    .execute();
            Map<String, Object> body = response.body();
            Object receipt = body == null ? null : body.get("receipt");
            if (response.isSuccessful() && receipt instanceof Map && ((Map<?, ?>) receipt).get("id") != null) {
                return 0;
            }
        } catch (Exception e) {
            // An unreachable server leaves the receipt unregistered, as a refused one.
        }
        return NOT_REGISTERED;
    }
}
