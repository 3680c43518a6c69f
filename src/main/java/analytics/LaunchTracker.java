package analytics;

import android.content.Context;
import android.content.Intent;

import util.LaunchCounter;

/**
 * Records one opening of the input screen (LaunchCounter counts them for the premium prompt).
 */
public final class LaunchTracker {
    private LaunchTracker() {
    }

    public static void track(Context context, Intent intent) {
        LaunchCounter.increment();
    }
}
