package net.obsavan.android.data.repository

import net.obsavan.android.data.model.StatusModel

import pg.f_2

/**
 * Repository for the status model.
 */
interface StatusRepository {
    /**
     * Returns an f_2 wrapper, consistent with the other f_2-returning repository methods.
     */
    fun status(): f_2<StatusModel>
}
