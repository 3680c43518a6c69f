/*
 * Callback run when the popup image has loaded. If a bitmap arrived, it resolves the model's URL
 * into a link and passes the result to PopupBundleCallback, which shows the popup. If resolution
 * fails, the error goes to the crash reporter instead.
 */
package net.obsavan.android.activity

import android.graphics.Bitmap
import android.net.Uri

import links.LinkResolver
import links.ResolvedLink

import net.obsavan.android.data.model.HomePopupModel

import reporting.CrashReporter
import services.AppServices

class PopupImageLoader(
    private val model: HomePopupModel,
    private val activity: MainActivity,
    private val dataKey: String
) : (Bitmap?) -> Unit {

    override fun invoke(p1: Bitmap?) {
        val imageUrl = model.url
        // A null bitmap stops here, so no popup is shown and nothing is recorded as shown.
        p1 ?: return
        val callback = PopupBundleCallback(model, activity, dataKey)
        LinkResolver.of(AppServices.instance).resolve(Uri.parse(imageUrl))
            .onSuccess(activity) { c ->  // Bundleに入れる
                invokeFunction(callback, c)
            }
            .onFailure(activity) { e ->
                val crashlytics = CrashReporter.of(AppServices.instance)
                crashlytics.recordException(e)
            }
    }

    private fun invokeFunction(function: (ResolvedLink?) -> Unit, value: ResolvedLink?) {
        function.invoke(value)
    }
}
