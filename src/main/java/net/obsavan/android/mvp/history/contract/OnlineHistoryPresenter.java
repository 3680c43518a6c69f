package net.obsavan.android.mvp.history.contract;

/**
 * Loads the counts of the online-import list and marks its entries as read (and back).
 */
public interface OnlineHistoryPresenter {

    /** Called once when the unread list opens. */
    void initialize();

    void loadUnreadCount();

    void loadOfflineCount();

    /** Whether entries entered offline are still waiting to be sent. */
    boolean hasOfflineHistory();

    void markAllAsRead();

    void undoMarkAsRead();
}
