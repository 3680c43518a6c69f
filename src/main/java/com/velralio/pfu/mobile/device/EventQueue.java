/*
 * A FIFO of event strings guarded by a lock flag and a current thread id. A poll from the matching
 * id sets the lock; until a poll returns null, empty or the "success_end" marker, enqueue,
 * setCurrentId and reset refuse and return false. Extras travel alongside in a Bundle that reset
 * clears.
 */
package com.velralio.pfu.mobile.device;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 先进先出的消息队列
 */
class EventQueue {
    private final Queue queue = new LinkedList();
    private Bundle extras = new Bundle();
    private int currentId;
    private boolean locked = false;

    protected boolean enqueue(String event) {
        if (locked) return false;
        return this.queue.add(event);
    }

    protected boolean setCurrentId(int currentId) {
        if (locked) return false;
        this.currentId = currentId;
        return true;
    }

    protected String poll(int threadId) {
        // A mismatched id gets null without locking or consuming anything; currentId is 0 until
        // set and -1 after reset.
        if (currentId != threadId) return null;
        locked = true;
        String event = (String) this.queue.poll();
        // 队列取空或取到结束标记时解锁
        if (TextUtils.isEmpty(event) || event.equals("success_end")) {
            locked = false;
            return event;
        }
        return event;
    }

    protected boolean reset() {
        if (locked) return false;
        this.queue.clear();
        this.extras.clear();
        currentId = -1;
        return true;
    }

    protected void putExtras(Bundle bundle) {
        if (this.extras == null) {
            this.extras = new Bundle();
        }
        if (bundle != null && !bundle.isEmpty()) {
            this.extras.putAll(bundle);
        }
    }

    protected Bundle getExtras() {
        return this.extras;
    }

    protected boolean isEmpty() {
        return this.queue.isEmpty();
    }
}
