/*
 * Debug menu entry that either clears the saved onboarding starting route or opens the onboarding
 * screen. action suspends until the dialog yields a label, then dispatches on that label.
 */
package accesstoken

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.repository.provider.SettingRepositoryHolder
import app.res.ResourceIds2
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import net.obsavan.android.debug.DebugMenuItem
import net.obsavan.android.ui.onboarding.OnboardingActivity

object OnboardingDebugItem : DebugMenuItem {
    private val title = "オンボーディング"
    private val options = arrayOf("進行状態をクリアする", "オンボーディングを起動する")

    override val name: String
        get() = title

    override suspend fun action(context: Context) {
        // Resumes with the tapped option's label. The cancel button, a back press or an outside
        // tap cancels the continuation instead, so action ends with a CancellationException and
        // neither branch runs.
        val selected = suspendCancellableCoroutine<String> { continuation ->
            AlertDialog.Builder(context)
                .setItems(options) { dialog, which ->
                    dialog.dismiss()
                    continuation.resume(options[which])
                }
                .setNegativeButton(ResourceIds2.cancel) { dialog, _ -> continuation.cancel() }
                .setOnCancelListener { continuation.cancel() }
                .show()
        }
        when (selected) {
            "進行状態をクリアする" -> {
                val repository = SettingRepositoryHolder.getRepository(context = context)
                // Clearing means saving a null route under the current user's id.
                repository.saveOnboardingStartingRoute(
                    userId = repository.getCurrentUserIdAsync(),
                    route = null,
                )
            }
            "オンボーディングを起動する" -> {
                context.startActivity(OnboardingActivity.createIntent(context = context))
            }
        }
    }
}
