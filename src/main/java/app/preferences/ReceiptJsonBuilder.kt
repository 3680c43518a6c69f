/*
 * Decides whether receipt camera input applies, and flattens scanned store and item data into one
 * JSON string. buildReceiptJson writes every field into a single flat object, so store, category
 * and item values share one key namespace.
 */
package app.preferences

import android.content.Context
import android.content.pm.PackageManager
import app.json.JsonUtils
import app.money.CurrencyFormatter
import com.google.firebase.crashlytics.FirebaseCrashlytics
import jp.co.torvora.receipt.data.ItemInfo
import jp.co.torvora.receipt.data.StoreInfo
import org.json.JSONException
import org.json.JSONObject

object ReceiptJsonBuilder {
    /**
     * True only when the currency formatter reports JPY and the device has at least one camera.
     */
    @JvmStatic
    fun isCameraAvailable(context: Context): Boolean {
        return (CurrencyFormatter.getInstance(context).isJpy() && 
                context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY))
    }

    @JvmStatic
    fun buildReceiptJson(totalPrice: Int, storeInfo: StoreInfo?, itemInfo: ItemInfo): String? {
        return try {
            val jsonObject = JSONObject()
            // Store keys are written only when storeInfo is non-null, and detailedStoreCategory is
            // also skipped when it alone is null.
            storeInfo?.let {
                JsonUtils.putString(jsonObject, "tel", it.tel)
                JsonUtils.putString(jsonObject, "storeName", it.storeName)
                JsonUtils.putString(jsonObject, "storeCategory", it.storeCategory)
                it.detailedStoreCategory?.let { detailedStoreCategory ->
                    JsonUtils.putString(jsonObject, "detailedStoreCategory", detailedStoreCategory)
                }
                JsonUtils.putString(jsonObject, "branchName", it.branchName)
                JsonUtils.putString(jsonObject, "postCode", it.postCode)
                JsonUtils.putString(jsonObject, "prefecturesName", it.prefecturesName)
                JsonUtils.putString(jsonObject, "address", it.address)
            }
            // total, price, itemNum, unitPrice and itemName are written on every call, whatever
            // store or category data is present.
            jsonObject.put("total", totalPrice)
            val categoryInfoList = itemInfo.categoryInfo
            // Only the first category entry is used; an empty list leaves out every category key,
            // vagueness and brandName.
            val categoryInfo = categoryInfoList.firstOrNull()
            if (categoryInfo != null) {
                JsonUtils.putString(jsonObject, "janCode", categoryInfo.janCode)
                JsonUtils.putString(jsonObject, "categoryName", categoryInfo.name)
                JsonUtils.putString(jsonObject, "manufacturerName", categoryInfo.manufacturerName)
                JsonUtils.putString(jsonObject, "largeCategoryCode", categoryInfo.largeCategoryCode)
                JsonUtils.putString(jsonObject, "largeCategory", categoryInfo.largeCategory)
                JsonUtils.putString(jsonObject, "middleCategoryCode", categoryInfo.middleCategoryCode)
                JsonUtils.putString(jsonObject, "middleCategory", categoryInfo.middleCategory)
                JsonUtils.putString(jsonObject, "smallCategoryCode", categoryInfo.smallCategoryCode)
                JsonUtils.putString(jsonObject, "smallCategory", categoryInfo.smallCategory)
                // The JSON keys drop the "ed": detailedCategoryCode and detailedCategory are
                // written as detailCategoryCode and detailCategory.
                JsonUtils.putString(jsonObject, "detailCategoryCode", categoryInfo.detailedCategoryCode)
                JsonUtils.putString(jsonObject, "detailCategory", categoryInfo.detailedCategory)
                jsonObject.put("vagueness", categoryInfo.vagueness)
                val brand = categoryInfo.brand
                // brandName is written only when a brand object is present.
                if (brand != null) {
                    JsonUtils.putString(jsonObject, "brandName", brand.brandName)
                }
            }
            jsonObject.put("price", itemInfo.price)
            jsonObject.put("itemNum", itemInfo.itemNum)
            jsonObject.put("unitPrice", itemInfo.unitPrice)
            jsonObject.put("itemName", itemInfo.name)
            jsonObject.toString()
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }
    }
}
