/*
 * Stand-in for the receipt library's registration client (not served by Maven, not in the tree).
 * Written from its callers (RegisterReceiptWorker, RegisterReceiptIntentService): there is no
 * receipt registration service here, so nothing is sent and every call answers "not registered"
 * (a nonzero result), which the callers log and then finish as usual.
 */
package jp.co.torvora.receipt.analyzer;

import android.content.Context;

import jp.co.torvora.receipt.data.ReceiptImage;
import jp.co.torvora.receipt.data.ReceiptInfo;

public class AnalyzeManager {

    /** The result the callers read as "not registered". */
    public static final int NOT_REGISTERED = -1;

    private static final AnalyzeManager INSTANCE = new AnalyzeManager();

    public static AnalyzeManager getInstance() {
        return INSTANCE;
    }

    public int receiptRegist(Context context, ReceiptInfo receiptInfo, ReceiptImage receiptImage, String[] userIds) {
        return NOT_REGISTERED;
    }
}
