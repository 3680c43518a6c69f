/*
 * Static forwarders: each one passes the given FirebaseAnalytics instance to a single
 * AnalyticsHelper method and adds nothing of its own.
 */
package analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import net.obsavan.android.helper.AnalyticsHelper;

/**
 * Analytics events of the input screens, logged through the app's AnalyticsHelper.
 */
public final class AnalyticsEvents {
    /**
     * Holds only static methods and is never instantiated.
     */
    private AnalyticsEvents() {
    }

    public static void logWidgetFavoriteOpened(FirebaseAnalytics analytics) {
        AnalyticsHelper.logOsWidgetInputFavorite(analytics);
    }

    public static void logWidgetManualOpened(FirebaseAnalytics analytics) {
        AnalyticsHelper.logOsWidgetInputManual(analytics);
    }

    public static void logWidgetReceiptOpened(FirebaseAnalytics analytics) {
        AnalyticsHelper.logOsWidgetInputReceipt(analytics);
    }
}
