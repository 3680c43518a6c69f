package net.obsavan.android.data.repository

import net.obsavan.android.data.model.WebsiteModel

import reactive.Completable
import reactive.Flow2

interface WebsiteRepository {

    fun fetchWebsites(): Flow2<List<WebsiteModel>>
    /**
     * The overload filters the websites by account group.
     */
    fun fetchWebsites(accountGroup: String): Flow2<List<WebsiteModel>>
    fun fetchWebsite(websiteId: Long): Flow2<WebsiteModel>
    fun cancelOnlineAccount(websiteId: Long): Completable
    fun reserveOnlineAccount(websiteId: Long): Completable
}
