/*
 * Declares one Retrofit GET, resolved against the base URL, that returns a deferred Call for
 * scheduled bills.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.AccountBillRemoteEntity
import retrofit2.Call
import retrofit2.http.GET

interface AccountBillRemoteDataSource {

    @GET("home/account/bills/scheduled")
    fun getScheduledBills(): Call<AccountBillRemoteEntity>
}
