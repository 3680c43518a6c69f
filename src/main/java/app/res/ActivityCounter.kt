/*
 * Tracks app visibility by counting activity lifecycle callbacks in counters shared through the
 * companion, once an instance is registered with the Application.
 */
package app.res

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Counts lifecycle events of all activities to tell whether the app is in front. */
class ActivityCounter : Application.ActivityLifecycleCallbacks {

  companion object {
    internal var resumedCount: Int = 0
    internal var pausedCount: Int = 0
    internal var startedCount: Int = 0
    internal var stoppedCount: Int = 0

    /**
     * Each resume is followed later by a pause, so the two counts are equal while no activity is
     * resumed; for example, 3 resumes and 2 pauses means one activity is in front.
     */
    fun isInForeground(): Boolean {
      return resumedCount > pausedCount
    }

    /**
     * Same rule, using starts and stops.
     */
    fun isVisible(): Boolean {
      return startedCount > stoppedCount
    }
  }

  override fun onActivityResumed(activity: Activity) {
    ++resumedCount
  }

  override fun onActivityPaused(activity: Activity) {
    ++pausedCount
  }

  override fun onActivityStarted(activity: Activity) {
    ++startedCount
  }

  override fun onActivityStopped(activity: Activity) {
    ++stoppedCount
  }

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
  }

  override fun onActivityDestroyed(activity: Activity) {
  }

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
  }
}
