/*
 * Declares RxJava calls to list websites, optionally filtered by an account group string, and to
 * fetch one website by id. It also cancels or reserves an online account for a given website id.
 */
package net.obsavan.android.data.repository

import net.obsavan.android.data.model.WebsiteModel

import io.reactivex.Completable
import io.reactivex.Single

interface WebsiteRepository {

    fun fetchWebsites(): Single<List<WebsiteModel>>
    fun fetchWebsites(accountGroup: String): Single<List<WebsiteModel>>
    fun fetchWebsite(websiteId: Long): Single<WebsiteModel>
    fun cancelOnlineAccount(websiteId: Long): Completable
    fun reserveOnlineAccount(websiteId: Long): Completable
}
