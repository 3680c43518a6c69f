/*
 * Deletes the current user's stored data and then their files on the service's worker thread.
 */
package net.obsavan.android.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import util.UserDeletionUtils;

public class DeleteUserIntentService extends IntentService {

    public DeleteUserIntentService() {
        super(DeleteUserIntentService.class.getSimpleName());
        // An interrupted deletion is not redelivered.
        setIntentRedelivery(false);
    }

    public static Intent newIntent(final Context context) {
        return new Intent(context, DeleteUserIntentService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // Both calls take the application context rather than the short-lived service.
        UserDeletionUtils.deleteUserData(getApplicationContext());
        UserDeletionUtils.deleteUserFiles(getApplicationContext());
    }
}
