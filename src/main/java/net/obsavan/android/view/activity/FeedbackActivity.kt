/*
 * Builds a message field and a send button in code. A click trims the text and refuses an empty
 * message; otherwise it disables the button and sends the message in a lifecycle coroutine. The
 * request parameters are built and the send is awaited on the IO dispatcher, and any exception
 * there counts as a failure. On success a toast shows and the screen closes; on failure the button
 * is enabled again so the user can retry.
 */
package net.obsavan.android.view.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.repository.provider.ContactRepositoryHolder
import app.storage.SupportInfoBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import net.obsavan.android.R
import net.obsavan.android.activity.BaseActivity

/**
 * Feedback to the app's support: the user writes a message and sends it with the device's support
 * information. Opened from a contact link with a noreply parameter; in no-reply (refund) mode the
 * message is sent flagged as needing no reply. An empty message is not sent.
 */
class FeedbackActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.feedback_title)
        // This is read once, and it is false when the extra is missing.
        val noReplyRefund = intent.getBooleanExtra(EXTRA_NO_REPLY_REFUND, false)
        val padding = (16 * resources.displayMetrics.density).toInt()
        val message = EditText(this).apply {
            id = R.id.feedback_message
            setHint(R.string.feedback_message_hint)
            minLines = 4
        }
        val send = Button(this).apply {
            id = R.id.feedback_send
            setText(R.string.feedback_send)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(message)
            addView(send)
        })

        send.setOnClickListener {
            // The text is trimmed first, so a message of only spaces or line breaks counts as
            // empty and shows the field error instead of being sent.
            val text = message.text.toString().trim()
            if (text.isEmpty()) {
                message.error = getString(R.string.feedback_message_empty)
                return@setOnClickListener
            }
            // The button is disabled before the launch, so further taps cannot start another send
            // while this one is pending.
            send.isEnabled = false
            lifecycleScope.launch {
                val sent = try {
                    withContext(Dispatchers.IO) {
                        // The 0 and the two nulls are passed as they stand; only the text and the
                        // no-reply flag come from this screen.
                        val params = SupportInfoBuilder(this@FeedbackActivity).buildFeedbackParams(text, 0, null, null, noReplyRefund)
                        // await suspends until the Rx result arrives. An error from it is thrown
                        // here and caught below.
                        ContactRepositoryHolder.getRepository(this@FeedbackActivity).sendFeedback(params).await()
                    }
                    true
                } catch (e: Exception) {
                    false
                }
                if (sent) {
                    Toast.makeText(this@FeedbackActivity, R.string.feedback_sent, Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    // The button is enabled again only on failure; on success the screen finishes
                    // instead.
                    send.isEnabled = true
                    Toast.makeText(this@FeedbackActivity, R.string.feedback_send_failed, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    companion object {
        private const val EXTRA_NO_REPLY_REFUND = "no_reply_refund"

        @JvmStatic
        fun createIntent(context: Context, noReplyRefund: Boolean): Intent =
            Intent(context, FeedbackActivity::class.java).putExtra(EXTRA_NO_REPLY_REFUND, noReplyRefund)
    }
}
