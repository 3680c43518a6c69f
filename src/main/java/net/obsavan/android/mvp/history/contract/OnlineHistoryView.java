package net.obsavan.android.mvp.history.contract;

import net.obsavan.android.activity.ActivityProvider;

/**
 * The history list in its online-import (unread) mode, as its presenter sees it.
 */
public interface OnlineHistoryView extends ActivityProvider {

    /** The number of unread online imports. */
    void onUnreadCountLoaded(long unreadCount);

    /** The number of entries still waiting to be sent (entered offline). */
    void onOfflineCountLoaded(long offlineTransactionCount);

    void onMarkAsReadSucceeded();

    void onMarkAsReadFailed();

    void onUndoMarkAsReadFailed();

    /** The read marker moved (an undo went through): counts are reloaded. */
    void onReadStateChanged();
}
