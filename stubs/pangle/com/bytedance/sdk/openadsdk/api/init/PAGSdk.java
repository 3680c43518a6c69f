/*
 * Stand-in for the Pangle ads SDK, which is not rebuilt here: only the members the app calls. It
 * serves no ad: init succeeds, every load ends in onError (no fill).
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PAGSdk {
    /** Code of an init that fails on the device before any request. */
    public static final int INIT_LOCAL_FAIL_CODE = 4000;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::success);
    }
}
