package net.obsavan.android.data.repository

import io.reactivex.Single

/**
 * The online-import side of the history: where the read marker stands and what still waits to be
 * sent.
 */
interface OnlineHistoryRepository {

    /** Remote id of the newest online import marked as read (0: none). */
    fun getLastReadRemoteId(): Long

    /** Entries entered offline that still wait to be sent. */
    fun getOfflineHistoryCount(): Single<Long>

    fun hasOfflineHistory(): Boolean
}
