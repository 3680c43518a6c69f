package net.obsavan.android.data.repository

import io.reactivex.Observable
import net.obsavan.android.data.model.BargainModel

/**
 * Fetches bargain info, returned as Observable.
 */
interface BargainRepository {

    fun bargainInfo(): Observable<List<BargainModel>>
}
