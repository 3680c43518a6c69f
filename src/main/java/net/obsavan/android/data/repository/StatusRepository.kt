package net.obsavan.android.data.repository

import net.obsavan.android.data.model.StatusModel

import io.reactivex.Single

/**
 * Repository for the status model.
 */
interface StatusRepository {
    /**
     * Returns an Single wrapper, consistent with the other Single-returning repository methods.
     */
    fun status(): Single<StatusModel>
}
