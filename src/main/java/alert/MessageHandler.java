/*
 * Handler that can be paused. While paused, each incoming message is either copied into a FIFO
 * queue or dropped, depending on the subclass's shouldQueue. Once resumed, messages go straight to
 * processMessage, and resume posts the queued copies back to this handler in their arrival order.
 */
package alert;

import android.os.Handler;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

public abstract class MessageHandler extends Handler {

    protected final Queue pendingMessages = new LinkedList();
    private boolean paused;

    protected abstract void processMessage(Message message);

    protected abstract boolean shouldQueue(Message message);

    public final void pause() {
        this.paused = true;
    }

    public final void resume() {
        this.paused = false;

        while (true) {
            Message msg = (Message) this.pendingMessages.poll();
            if (msg == null)
                break;
            // sendMessage puts each copy back on the looper, so it passes through handleMessage
            // again; a pause that comes before delivery queues it once more.
            sendMessage(msg);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        if (this.paused) {
            if (!shouldQueue(msg)) {
                return;
            }

            // The Looper recycles msg after handleMessage returns, so a copy is stored rather than
            // the original.
            Message local_message = new Message();
            local_message.copyFrom(msg);
            this.pendingMessages.add(local_message);
        } else {
            processMessage(msg);
        }
    }
}
