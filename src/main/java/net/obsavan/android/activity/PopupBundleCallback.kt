/*
 * Builds the popup's argument bundle from a resolved link and the model, then shows it in the
 * activity's popup view. After that, it records the popup as shown under the data key with the
 * model's start date.
 */
package net.obsavan.android.activity

import android.os.Bundle

import links.ResolvedLink

import net.obsavan.android.data.model.HomePopupModel

class PopupBundleCallback(
    private val model: HomePopupModel,
    private val activity: MainActivity,
    private val dataKey: String
) : (ResolvedLink?) -> Unit {

    override fun invoke(p1: ResolvedLink?) {
        // リンクが取得できない場合は元のURLを使う
        val url = p1?.link()?.toString() ?: model.url
        val bundle = Bundle()
        bundle.putString("ARG_KEY_URL", url)
        bundle.putString("ARG_BUTTON_TITLE", model.primaryButtonTitle)
        bundle.putString("ARG_IMAGE_URL", model.imageUrl)
        activity.popupView.show(bundle)
        activity.homePopupTracker.markShown(dataKey, model.startDate)
    }
}
