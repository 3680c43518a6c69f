package tracker;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the tab actions of the input screen as "input" events.
 */
public class DefaultInputMethodTracker implements InputMethodTracker {
    private final FirebaseAnalytics analytics;

    public DefaultInputMethodTracker(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void track(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("inputMethod", action);
        analytics.logEvent("input", bundle);
    }
}
