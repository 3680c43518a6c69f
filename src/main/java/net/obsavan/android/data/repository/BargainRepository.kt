package net.obsavan.android.data.repository

import io.reactivex.Observable

/**
 * Fetches bargain info, returned as Observable.
 */
interface BargainRepository {

    fun bargainInfo(): Observable
}
