/*
 * Fills one reusable banner card with one of three text sets, chosen by an integer data type. Each
 * bind logs a show event to Firebase Analytics and wires an action button and a close icon. The
 * close icon runs the close Runnable and also logs a close event for its type, so its listener is
 * set inside each branch rather than once.
 */
package app.viewholder

import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActionCardBinding
import app.res.R
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import net.obsavan.android.helper.AnalyticsHelper

class GuideViewHolder(private val binding: ActionCardBinding) : RecyclerView.ViewHolder(binding.root) {

    private fun runAction(runnable: Runnable) = runnable.run()

    private fun onPrimaryClick(onClick: Runnable, v: View) = runAction(onClick)

    private fun onSecondaryClick(onCloseClick: Runnable, v: View) {
        runAction(onCloseClick)
        AnalyticsHelper.logHistoryBannerCloseUncategorized(Firebase.analytics)
    }

    private fun onTertiaryClick(onCloseClick: Runnable, v: View) {
        runAction(onCloseClick)
        AnalyticsHelper.logHistoryBannerCloseHighPayments(Firebase.analytics)
    }

    fun bind(
        dataType: Int,
        onUncategorizedPayments: Boolean,
        onPayments: Boolean,
        onClick: Runnable,
        onCloseClick: Runnable,
    ) {
        // The action button runs onClick in every variant; only its label differs.
        binding.actionButton.setOnClickListener { v -> onPrimaryClick(onClick, v) }
        binding.icon.isVisible = true

        // Values other than 1, 2 or 3 change no text and log nothing.
        when (dataType) {
            1 -> {
                // Logging inside bind records a show event every time the row is bound, including
                // when it is bound again after scrolling.
                AnalyticsHelper.logHistoryBannerShowUncategorized(
                    Firebase.analytics
                )
                binding.label.setText(R.string.notif_uncategorized_title)
                binding.caption.setText(R.string.notif_uncategorized_caption)
                binding.subtitle.setText(R.string.notif_uncategorized_context)
                binding.icon.setOnClickListener { v -> onSecondaryClick(onCloseClick, v) }
                // When the flag is set, the button shows the do-not-remind label instead of the
                // navigation label, but it runs the same Runnable either way.
                binding.actionButton.setText(
                    if (onUncategorizedPayments) R.string.action_dont_remind
                    else R.string.action_to_category
                )
            }
            2 -> {
                AnalyticsHelper.logHistoryBannerShowHighPayments(
                    Firebase.analytics
                )
                binding.label.setText(R.string.notif_top_items_title)
                binding.caption.setText(R.string.notif_saving_analyze_caption)
                binding.subtitle.setText(R.string.notif_top_items_context)
                // Type 2 closes through onTertiaryClick, so the high-payments close event is
                // logged instead of the uncategorized one.
                binding.icon.setOnClickListener { v -> onTertiaryClick(onCloseClick, v) }
                binding.actionButton.setText(
                    if (onPayments) R.string.action_dont_remind
                    else R.string.action_to_shares
                )
            }
            3 -> {
                AnalyticsHelper.logHistoryBannerShowUncategorizedShop(Firebase.analytics)
                binding.label.setText(R.string.notif_categorize_title)
                binding.caption.setText(R.string.notif_categorize_caption)
                binding.subtitle.setText(R.string.notif_categorize_context)
                // Only this branch hides the close icon; every bind shows it again before the
                // when, so a holder recycled from type 3 into type 1 or 2 shows the icon.
                binding.icon.isVisible = false
                binding.actionButton.setText(R.string.action_resolve_problems)
            }
        }
    }
}
