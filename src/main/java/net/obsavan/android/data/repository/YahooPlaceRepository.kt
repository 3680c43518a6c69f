package net.obsavan.android.data.repository

import java.io.IOException

import net.obsavan.android.data.model.YahooPlaceModel

import reactive.Flow2

interface YahooPlaceRepository {

    @Throws(IOException::class)
    fun searchPlaceSync(options: Map<String, String>): MutableList<YahooPlaceModel?>?
    fun searchPlace(options: Map<String, String>): Flow2<MutableList<YahooPlaceModel?>?>
}
