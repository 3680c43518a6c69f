/*
 * Keeps a weak reference to the most recently created or resumed Activity and forwards resume,
 * pause, stop and destroy events to one optional listener. The constructor seeds the reference by
 * unwrapping the given context, registers for application-wide lifecycle callbacks, and publishes
 * itself as the static instance, so getInstance returns null until a tracker is built with a
 * non-null context.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
	private static ActivityTracker instance;
	/**
	 * Weak, so tracking an Activity never keeps it from being garbage collected; getActivity
	 * returns null once it is collected.
	 */
	private WeakReference activityRef;
	private ActivityLifecycleListener listener;

	ActivityTracker(final Context context) {
		if (context != null) {
			final Application application = (Application) context.getApplicationContext();
			if (application != null) {
				setActivityFromContext(context);
				application.registerActivityLifecycleCallbacks(this);
			}
			instance = this;
		}
	}

	static ActivityTracker getInstance() {
		return instance;
	}

	Activity getActivity() {
		return (activityRef != null) ? (Activity)activityRef.get() : null;
	}

	void setListener(ActivityLifecycleListener listener) {
		this.listener = listener;
	}

	// Unwraps ContextWrappers until an Activity is found
	void setActivityFromContext(Context context) {
		// Recursion stops on null or on any context that is not a ContextWrapper, leaving the
		// current reference unchanged.
		if (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				activityRef = new WeakReference((Activity) context);
			} else {
				Context baseContext = ((ContextWrapper) context).getBaseContext();
				setActivityFromContext(baseContext);
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		activityRef = new WeakReference(activity);
		if (listener != null) {
			listener.onActivityResumed(activity);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		if (listener != null) {
			listener.onActivityPaused(activity);
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (listener != null) {
			listener.onActivityStopped(activity);
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if (listener != null) {
			listener.onActivityDestroyed(activity);

			// Cleared only when a listener is set and the destroyed Activity is the tracked one,
			// so a newer resumed Activity stays tracked.
			if (getActivity() == activity) {
				activityRef = null;
			}
		}
	}
}
