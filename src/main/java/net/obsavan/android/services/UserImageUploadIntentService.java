/*
 * Uploads an image file as multipart form data on the service's worker thread, shows the outcome
 * in a toast and then deletes the local file. Callers start it with the intent from newIntent,
 * which stores the path and a profile flag under the keys that onHandleIntent reads back. The flag
 * selects the profile upload or the general image upload, and any exception is sent to
 * Crashlytics.
 */
package net.obsavan.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;

import net.obsavan.android.ZaimApplication;

import api.UserImageApi;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import resources.Strings;

public class UserImageUploadIntentService extends IntentService {

    private Handler handler;

    public UserImageUploadIntentService() {
        super(UserImageUploadIntentService.class.getSimpleName());
        // With redelivery off, an intent whose upload is cut short by the process being killed is
        // not started again.
        setIntentRedelivery(false);
        // Built in the constructor, which runs on the main thread, so posted toasts show on the
        // main thread rather than the worker thread.
        handler = new Handler();
    }

    public static Intent newIntent(Context context, String path, boolean isProfile) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putBoolean("profile", isProfile);

        Intent intent = new Intent(context, UserImageUploadIntentService.class);
        intent.putExtras(bundle);
        return intent;
    }

    private void showToast(int textRes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), textRes, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;

        String path = intent.getStringExtra("path");
        File file = new File(path);
        MultipartBody.Part body = MultipartBody.Part.createFormData(
                "media", //パラメータ名
                file.getName(), //ファイル名
                RequestBody.create(MediaType.parse("image/jpeg"), file) // RequestBody作成（＝ファイルタイプの指定）
        );

        boolean result = true;
        // A missing flag defaults to true, which selects the profile upload.
        boolean isProfile = intent.getBooleanExtra("profile", true);
        try {
            if (isProfile) {
                UserImageApi.getInstance(getApplicationContext()).uploadProfileImage(((ZaimApplication) getApplicationContext()).getAccessToken(), body);
            } else {
                UserImageApi.getInstance(getApplicationContext()).uploadImage(((ZaimApplication) getApplicationContext()).getAccessToken(), body);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("isProfile: " + isProfile);
            FirebaseCrashlytics.getInstance().recordException(e);
            // An exception from either upload call marks the upload as failed, so the failure text
            // is chosen below.
            result = false;
        }

        int textRes;
        if (isProfile) {
            textRes = result ? Strings.profileImageUploadSuccess : Strings.profileImageUploadFailure;
        } else {
            textRes = result ? Strings.imageUploadSuccess : Strings.imageUploadFailure;
        }
        showToast(textRes);

        // ファイルを削除
        file.delete();
    }
}
