package helper;

import android.content.Context;

import androidx.preference.PreferenceManager;

/** App-wide flags kept in the default preferences. */
public final class AppState {
    private static final String KEY_PENDING = "app_state_pending";

    private AppState() {
    }

    /** Marks whether a change is still waiting to reach the server. */
    public static void setPending(final Context context, final boolean pending) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_PENDING, pending).apply();
    }
}
