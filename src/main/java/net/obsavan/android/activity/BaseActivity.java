package net.obsavan.android.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import alert.LockScreenManager;
import tracking.AnalyticsProvider;

/**
 * Base of the app's activities: gives each screen the analytics instance it logs its events to, and
 * runs the passcode lock's hooks (alert.LockScreenManager) on its start and resume.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The analytics instance of this screen; set in onCreate. */
    protected FirebaseAnalytics analytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = AnalyticsProvider.get(this);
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
            analytics = AnalyticsProvider.get(this);
        }
        return analytics;
    }
}
