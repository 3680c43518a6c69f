package net.obsavan.android.data.repository

import java.io.IOException
import net.obsavan.android.data.model.PremiumItemsModel
import net.obsavan.android.data.model.PremiumModel
import net.obsavan.android.data.model.PremiumPurchaseModel
import pg.f_2

/**
 * Purchase calls block and throw IOException on network failure.
 */
interface PremiumRepository {
    @Throws(IOException::class)
    fun subscriptionLogSync(status: String, code: String?): PremiumModel
    fun fetchPremiumModel(): f_2<PremiumModel>
    fun premiumItems(): f_2<PremiumItemsModel>
    /**
     * Sends the store product, token and order id for server-side handling.
     */
    @Throws(IOException::class)
    fun premiumPurchase(
        productId: String,
        token: String,
        orderId: String,
    ): PremiumPurchaseModel

    fun fetchCanGoogleTrial(): f_2<Boolean>
}
