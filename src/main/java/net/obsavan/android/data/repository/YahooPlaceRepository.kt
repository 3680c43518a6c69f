/*
 * Declares place search with the same string options in two forms: a blocking call that can throw
 * IOException, and an RxJava Single.
 */
package net.obsavan.android.data.repository

import java.io.IOException

import net.obsavan.android.data.model.YahooPlaceModel

import io.reactivex.Single

interface YahooPlaceRepository {

    @Throws(IOException::class)
    fun searchPlaceSync(options: Map<String, String>): List<YahooPlaceModel>
    fun searchPlace(options: Map<String, String>): Single<List<YahooPlaceModel>>
}
