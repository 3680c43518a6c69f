package net.obsavan.android.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import tracking.AnalyticsProvider;

/**
 * Base of the app's activities: gives each screen the analytics instance it logs its events to.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** The analytics instance of this screen; set in onCreate. */
    protected FirebaseAnalytics analytics;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = AnalyticsProvider.get(this);
    }

    public FirebaseAnalytics getAnalytics() {
        if (analytics == null) {
            analytics = AnalyticsProvider.get(this);
        }
        return analytics;
    }
}
