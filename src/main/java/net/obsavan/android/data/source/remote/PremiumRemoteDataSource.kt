/*
 * Declares Retrofit calls that read subscription items, status and tier, report subscription
 * progress, submit a purchase and read a premium log. Each one returns a plain Call that the
 * caller must execute or enqueue, so no extra call adapter is needed.
 */
package net.obsavan.android.data.source.remote

import net.obsavan.android.data.source.remote.entity.PremiumItemRemoteEntity
import net.obsavan.android.data.source.remote.entity.PremiumProgressEntity
import net.obsavan.android.data.source.remote.entity.PremiumPurchaseRemoteEntity
import net.obsavan.android.data.source.remote.entity.PremiumRemoteEntity
import net.obsavan.android.data.source.remote.entity.SubscriptionStatusRemoteEntity
import net.obsavan.android.data.source.remote.entity.SubscriptionTierRemoteEntity

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface PremiumRemoteDataSource {

    @GET("home/subscription/google/item")
    fun premiumItems(): Call<PremiumItemRemoteEntity>

    @GET("home/subscription")
    fun subscriptionStatus(): Call<SubscriptionStatusRemoteEntity>

    @GET("home/subscription/tier")
    fun subscriptionTier(): Call<SubscriptionTierRemoteEntity>

    /**
     * Each map entry becomes one form field of the POST body.
     */
    @POST("home/subscription/progress")
    @FormUrlEncoded
    fun subscriptionProgress(
        @FieldMap params: Map<String, String>
    ): Call<PremiumProgressEntity>

    /**
     * The three values are sent as the form fields product_id, purchase_token and order_id, and
     * the token parameter maps to purchase_token.
     */
    @POST("home/subscription/google")
    @FormUrlEncoded
    fun premiumPurchase(
            @Field("product_id") productId: String,
            @Field("purchase_token") token: String,
            @Field("order_id") orderId: String
    ): Call<PremiumPurchaseRemoteEntity>

    /**
     * Unlike subscriptionProgress, this map goes into the URL query string of a GET instead of
     * into a form body.
     */
    @GET("home/premium")
    fun premiumLog(@QueryMap params: Map<String, String>): Call<PremiumRemoteEntity>
}
