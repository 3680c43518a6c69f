/*
 * Declares subscription logging, premium status and item fetches, purchase submission and a
 * trial-availability check.
 */
package net.obsavan.android.data.repository

import java.io.IOException
import net.obsavan.android.data.model.PremiumItemsModel
import net.obsavan.android.data.model.PremiumModel
import net.obsavan.android.data.model.PremiumPurchaseModel
import io.reactivex.Single

interface PremiumRepository {
    /**
     * The two blocking calls declare IOException, while the others return Single, which delivers
     * errors through onError instead.
     */
    @Throws(IOException::class)
    fun subscriptionLogSync(status: String, code: String?): PremiumModel
    fun fetchPremiumModel(): Single<PremiumModel>
    fun premiumItems(): Single<PremiumItemsModel>
    @Throws(IOException::class)
    fun premiumPurchase(
        productId: String,
        token: String,
        orderId: String,
    ): PremiumPurchaseModel

    fun fetchCanGoogleTrial(): Single<Boolean>
}
