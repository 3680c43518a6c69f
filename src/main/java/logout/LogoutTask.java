package logout;

import android.content.Context;

import app.repository.provider.MoneyRepositoryProvider;

/**
 * The part of a user's logout that only runs when none of the user's records waits to be sent
 * (alert.UserSettingsLogger): the user's synced records are dropped from this device, since the
 * server holds them.
 */
public class LogoutTask {

    private final Context context;
    private final long userId;

    public LogoutTask(Context context, long userId) {
        this.context = context.getApplicationContext();
        this.userId = userId;
    }

    public void execute() {
        MoneyRepositoryProvider.get(context, userId).deleteAllSyncedLocalSync();
    }
}
