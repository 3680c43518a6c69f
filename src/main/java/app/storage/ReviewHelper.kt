/*
 * Decides whether to offer the Play in-app review and runs its two-step flow. requestReviewFlow
 * fetches a ReviewInfo, and launchReviewFlow is called with it only when that request succeeds.
 * The caller's listener is attached to the launch task, so it never fires when the request fails.
 */
package app.storage

import android.app.Activity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import app.repository.provider.AccountRepositoryFactory
import app.repository.provider.SettingRepositoryHolder
import net.obsavan.android.ZaimApplication

object ReviewHelper {
    @JvmStatic
    fun isReviewEligible(activity: Activity): Boolean {
        // Eligible only when the in-app review setting is on and the current account has no
        // excluded accounts.
        val accountId = (activity.application as ZaimApplication).getAccountId()
        return SettingRepositoryHolder.getRepository(activity).isShowInAppReview()
                && !AccountRepositoryFactory.create(activity, accountId).hasExcludeAccounts()
    }

    @JvmStatic
    fun requestReview(
            activity: Activity,
            listener: OnCompleteListener<Void>? = null
    ): Task<ReviewInfo> {
        val manager = ReviewManagerFactory.create(activity)
        val requestReviewFlow = manager.requestReviewFlow()
        // Returns the request task, not the launch task, so callers watching it learn only whether
        // a ReviewInfo was obtained.
        return requestReviewFlow.addOnCompleteListener { task -> launchReview(manager, activity, listener, task) }
    }

    private fun launchReview(
            manager: ReviewManager,
            activity: Activity,
            listener: OnCompleteListener<Void>?,
            requestTask: Task<ReviewInfo>
    ) {
        if (requestTask.isSuccessful) {
            val flow = manager.launchReviewFlow(activity, requestTask.result)
            if (listener != null) {
                flow.addOnCompleteListener(listener)
            }
        }
    }
}
