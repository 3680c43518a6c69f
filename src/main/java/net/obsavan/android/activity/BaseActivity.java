package net.obsavan.android.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import alert.LockScreenManager;

/**
 * Base of the app's activities: gives each screen the analytics instance it logs its events to, and
 * runs the passcode lock's hooks (alert.LockScreenManager) on its start, resume and stop.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The analytics instance of this screen; set in onCreate. */
    protected FirebaseAnalytics analytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        LockScreenManager.applySecureFlag(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LockScreenManager.onActivityStarted(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LockScreenManager.onActivityResumed(this);
    }

    /**
     * The lock's foreground check also runs once this screen has stopped: when no screen of the app
     * is resumed then, the app went to the background, and the lock engages for the next start. (On
     * resume the check always finds this screen counted as in front.)
     */
    @Override
    protected void onStop() {
        super.onStop();
        LockScreenManager.onActivityResumed(this);
    }

    /** Whether the screen shows the navigation drawer; screens without one return false. */
    public boolean shouldShowDrawer() {
        return true;
    }

    /** Whether the screen shows the bottom navigation; screens without one return false. */
    public boolean shouldShowBottomBar() {
        return true;
    }

    /** Called when the signed-in account changes to the user userId; screens that follow the user override it. */
    public void onAccountChanged(int userId, boolean isForeground) {
    }

    public FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(this);
        }
        return analytics;
    }
}
