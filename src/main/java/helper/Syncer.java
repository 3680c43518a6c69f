package helper;

import android.app.Activity;

import alert.AccountSync;

/** Readies the account sync for a screen (start) and lets go of the screen again (release). */
public final class Syncer {
    private Activity activity;

    public Syncer(final Activity activity) {
        this.activity = activity;
    }

    public void start() {
        AccountSync.init(activity);
    }

    public void release() {
        activity = null;
    }
}
