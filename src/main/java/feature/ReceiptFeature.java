package feature;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether receipt input (taking a photo of a receipt) can be offered on this device.
 */
public final class ReceiptFeature {
    private ReceiptFeature() {
    }

    public static boolean isAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
