/*
 * Registers itself with the Application, which then calls it for every activity's lifecycle steps.
 * log keeps only the steps of the one activity given to the constructor and writes a Crashlytics
 * breadcrumb such as "D/<class simple name> onStop". register and unregister must be paired: until
 * unregister runs, the Application holds this helper and, through it, the activity.
 */
package net.obsavan.android.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Leaves a crash-report breadcrumb for each lifecycle step of one activity (its onCreate logs its
 * own), from register() until unregister().
 */
public class ActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    private final Activity activity;

    public ActivityLifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    public void register() {
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public void unregister() {
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    private void log(Activity target, String step) {
        // A reference comparison, so steps of other activities, even of the same class, pass
        // through without logging.
        if (target == activity) {
            FirebaseCrashlytics.getInstance().log("D/" + activity.getClass().getSimpleName() + " " + step);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity target, @Nullable Bundle savedInstanceState) {
        log(target, "onCreate");
    }

    @Override
    public void onActivityStarted(@NonNull Activity target) {
        log(target, "onStart");
    }

    @Override
    public void onActivityResumed(@NonNull Activity target) {
        log(target, "onResume");
    }

    @Override
    public void onActivityPaused(@NonNull Activity target) {
        log(target, "onPause");
    }

    @Override
    public void onActivityStopped(@NonNull Activity target) {
        log(target, "onStop");
    }

    /**
     * Saving instance state is not logged, so the breadcrumbs show only the other steps.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity target, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity target) {
        log(target, "onDestroy");
    }
}
