/*
 * Sends a receipt's analysis and image to AnalyzeManager's registration call in the background,
 * tagged with the current user's encrypted id. newIntent packs both as serializable extras, and
 * onHandleIntent unpacks them. When no image was passed, it loads and then clears the images in
 * ReceiptImageCache. A nonzero registration result is logged to Crashlytics.
 */
package net.obsavan.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import jp.co.torvora.receipt.analyzer.AnalyzeManager;
import jp.co.torvora.receipt.data.ReceiptImage;
import jp.co.torvora.receipt.data.ReceiptInfo;

import app.repository.provider.UserRepositoryProvider;

import net.obsavan.android.ZaimApplication;

import app.permission.ReceiptImageCache;

public class RegisterReceiptIntentService extends IntentService {

    public RegisterReceiptIntentService() {
        super(RegisterReceiptIntentService.class.getSimpleName());
        setIntentRedelivery(false);
    }

    public static Intent newIntent(final Context context, final ReceiptImage receiptImage, final ReceiptInfo receiptInfo) {
        final Intent intent = new Intent(context, RegisterReceiptIntentService.class);
        intent.putExtra("receipt_info", receiptInfo);
        intent.putExtra("receipt_image", receiptImage);
        return intent;
    }

    private static void registerReceipt(Context context, ReceiptImage receiptImage, ReceiptInfo receiptInfo) {
        // If the lookup below throws, userId stays null and registration still proceeds with a
        // one-element array holding null.
        String userId = null;
        try {
            userId = UserRepositoryProvider.getUserRepository(context).getEncryptedUserId(((ZaimApplication) context.getApplicationContext()).getCurrentUserId());
        } catch (Exception e) {
            // don't care
        }

        String userIds[] = {userId};
        int result = AnalyzeManager.getInstance().receiptRegist(context, receiptInfo, receiptImage, userIds);
        // Only a result of 0 goes unreported.
        if (result != 0) {
            FirebaseCrashlytics.getInstance().log("search register result : " + result);
            // A new Throwable is recorded so the log line above is sent with a non-fatal report.
            FirebaseCrashlytics.getInstance().recordException(new Throwable());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        ReceiptInfo receiptInfo = (ReceiptInfo) intent.getSerializableExtra("receipt_info");
        // Without the info there is nothing to register, so the intent is dropped.
        if (receiptInfo == null) {
            return;
        }

        ReceiptImage receiptImage = (ReceiptImage) intent.getSerializableExtra("receipt_image");
        // The intent may carry no image; then the one saved in ReceiptImageCache is used instead.
        if (receiptImage == null) {
            ReceiptImageCache sharedImageSource = new ReceiptImageCache(this);
            receiptImage = sharedImageSource.loadAllImages();
            // The cache is cleared right after loading, so those images serve this one
            // registration only.
            sharedImageSource.deleteAll();
        }

        registerReceipt(this, receiptImage, receiptInfo);
    }
}
