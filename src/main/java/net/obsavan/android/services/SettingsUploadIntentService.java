package net.obsavan.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;

import app.repository.provider.UserRepositoryProvider;

/**
 * Sends the user's settings to the server off the main thread: the "user_info" extra is a Bundle
 * of user fields (field name to value), put as the user record's update (home/user). The server's
 * answer is written to the local user by the repository.
 */
public class SettingsUploadIntentService extends IntentService {

    public SettingsUploadIntentService() {
        super(SettingsUploadIntentService.class.getSimpleName());
    }

    /** Uploads the budget setting: budget_flag -1 (no budget), 0 (total only), 1 (by category). */
    public static void startBudgetFlagUpload(Context context, int budgetFlag) {
        Bundle userInfo = new Bundle();
        userInfo.putString("budget_flag", String.valueOf(budgetFlag));
        Intent intent = new Intent(context, SettingsUploadIntentService.class);
        intent.putExtra("user_info", userInfo);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        Bundle userInfo = intent.getBundleExtra("user_info");
        if (userInfo == null) return;
        Map<String, String> fields = new HashMap<>();
        for (String key : userInfo.keySet()) {
            Object value = userInfo.get(key);
            if (value != null) {
                fields.put(key, String.valueOf(value));
            }
        }
        try {
            UserRepositoryProvider.getUserRepository(getApplicationContext()).updateUserStatusSync(fields);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
